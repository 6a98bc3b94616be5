/*
 * Gives Koin a definition function, matching its Scope and DefinitionParameters signature, that
 * builds a BookSyncRepository with no inputs.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.BookSyncRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BookSyncRepositoryDefinition : Function2<Scope, DefinitionParameters, BookSyncRepository> {
    /**
     * Both arguments go unused, so each call returns a new repository.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BookSyncRepository =
        BookSyncRepository()
}
