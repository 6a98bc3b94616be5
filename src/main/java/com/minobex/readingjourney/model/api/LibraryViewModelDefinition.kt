/*
 * Koin definition that builds a LibraryViewModel around the LibraryRepository resolved from the
 * calling scope.
 */
package com.minobex.readingjourney.model.api

internal object LibraryViewModelDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.ui.library.LibraryViewModel> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.ui.library.LibraryViewModel {
        // If no LibraryRepository definition is registered, scope.get throws before the view model
        // exists.
        return com.minobex.readingjourney.ui.library.LibraryViewModel(scope.get<com.minobex.readingjourney.model.repository.LibraryRepository>())
    }
}
