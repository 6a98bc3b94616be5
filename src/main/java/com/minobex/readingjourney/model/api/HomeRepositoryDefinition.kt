/*
 * Koin definition that returns a HomeRepository with no dependencies; HomeVMDefinition gets its
 * repository by resolving this type from the scope.
 */
package com.minobex.readingjourney.model.api

internal object HomeRepositoryDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.model.repository.HomeRepository> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.model.repository.HomeRepository {
        return com.minobex.readingjourney.model.repository.HomeRepository()
    }
}
