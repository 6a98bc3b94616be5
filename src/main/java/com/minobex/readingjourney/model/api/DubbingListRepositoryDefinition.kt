/*
 * Acts as the Koin definition for DubbingListRepository, building it directly rather than
 * resolving any dependencies from the scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.DubbingListRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DubbingListRepositoryDefinition : Function2<Scope, DefinitionParameters, DubbingListRepository> {
    /**
     * Each invocation yields a separate instance, with no caching in this object.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DubbingListRepository = DubbingListRepository()
}
