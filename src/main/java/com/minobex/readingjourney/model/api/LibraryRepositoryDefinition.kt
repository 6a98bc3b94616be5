/*
 * Koin definition that creates a LibraryRepository with no constructor arguments;
 * LibraryViewModelDefinition gets this type through scope.get, so this object is one way to supply
 * it.
 */
package com.minobex.readingjourney.model.api

internal object LibraryRepositoryDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.model.repository.LibraryRepository> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.model.repository.LibraryRepository {
        return com.minobex.readingjourney.model.repository.LibraryRepository()
    }
}
