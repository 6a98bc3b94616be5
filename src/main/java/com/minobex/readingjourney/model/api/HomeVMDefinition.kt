/*
 * Koin definition that builds a HomeVM from the HomeRepository found in the scope.
 */
package com.minobex.readingjourney.model.api

internal object HomeVMDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.ui.home.HomeVM> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.ui.home.HomeVM {
        // If no HomeRepository definition is registered, scope.get throws and no HomeVM is
        // created.
        return com.minobex.readingjourney.ui.home.HomeVM(scope.get<com.minobex.readingjourney.model.repository.HomeRepository>())
    }
}
