/*
 * Koin definition that builds a SearchViewModel, handing it the SearchRepository resolved from the
 * scope given to invoke.
 */
package com.minobex.readingjourney.model.api

internal object SearchViewModelDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.ui.search.SearchViewModel> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.ui.search.SearchViewModel {
        // If no SearchRepository definition is registered, scope.get throws and no SearchViewModel
        // is returned.
        return com.minobex.readingjourney.ui.search.SearchViewModel(scope.get<com.minobex.readingjourney.model.repository.SearchRepository>())
    }
}
