/*
 * Supplies Koin with a stateless object whose invoke constructs a DubRecordRepository through its
 * no-argument constructor.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.DubRecordRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DubRecordRepositoryDefinition : Function2<Scope, DefinitionParameters, DubRecordRepository> {
    /**
     * Scope and parameters are ignored, so callers cannot configure the result.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DubRecordRepository = DubRecordRepository()
}
