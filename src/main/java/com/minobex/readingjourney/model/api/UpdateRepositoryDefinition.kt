/*
 * Builds an UpdateRepository as a Koin definition function, with no use of its scope or
 * parameters.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.UpdateRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdateRepositoryDefinition : Function2<Scope, DefinitionParameters, UpdateRepository> {
    /**
     * Each call returns a newly constructed repository.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdateRepository = UpdateRepository()
}
