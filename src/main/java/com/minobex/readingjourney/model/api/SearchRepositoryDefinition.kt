/*
 * Gives Koin a definition for SearchRepository that builds it without resolving anything from the
 * scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.SearchRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SearchRepositoryDefinition : Function2<Scope, DefinitionParameters, SearchRepository> {
    /**
     * Parameters passed at resolution have no effect on the result.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchRepository = SearchRepository()
}
