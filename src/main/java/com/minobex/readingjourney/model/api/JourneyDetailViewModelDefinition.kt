/*
 * Koin definition that constructs a JourneyDetailViewModel, passing it the JourneyDetailRepository
 * resolved from the scope Koin hands to invoke.
 */
package com.minobex.readingjourney.model.api

internal object JourneyDetailViewModelDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.ui.journeydetails.JourneyDetailViewModel> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.ui.journeydetails.JourneyDetailViewModel {
        // scope.get throws when no JourneyDetailRepository definition is registered, so the view
        // model cannot be built without it.
        return com.minobex.readingjourney.ui.journeydetails.JourneyDetailViewModel(scope.get<com.minobex.readingjourney.model.repository.JourneyDetailRepository>())
    }
}
