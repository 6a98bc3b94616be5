/*
 * Builds a DubHomeRepository as a Koin definition function, ignoring the resolving scope and any
 * passed parameters.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.DubHomeRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DubHomeRepositoryDefinition : Function2<Scope, DefinitionParameters, DubHomeRepository> {
    /**
     * A new instance comes from every invocation of this function.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DubHomeRepository = DubHomeRepository()
}
