/*
 * Koin definition that creates a BookRackRepository with no constructor arguments;
 * AlreadyCollectVmDefinition gets this type through scope.get, so this object is one way to supply
 * it.
 */
package com.minobex.readingjourney.model.api

internal object BookRackRepositoryDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.model.repository.BookRackRepository> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.model.repository.BookRackRepository {
        return com.minobex.readingjourney.model.repository.BookRackRepository()
    }
}
