/*
 * Koin definition that builds an ActivationCodeViewModel, taking its ActivationRepository from the
 * scope that Koin passes to invoke.
 */
package com.minobex.readingjourney.model.api

internal object ActivationCodeViewModelDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.ui.register.ActivationCodeViewModel> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.ui.register.ActivationCodeViewModel {
        // scope.get throws if no ActivationRepository definition is registered, so no view model
        // is created in that case.
        return com.minobex.readingjourney.ui.register.ActivationCodeViewModel(scope.get<com.minobex.readingjourney.model.repository.ActivationRepository>())
    }
}
