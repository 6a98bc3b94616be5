/*
 * Gives Koin a definition function that constructs MineRepository without using the scope or the
 * definition parameters.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.MineRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MineRepositoryDefinition : Function2<Scope, DefinitionParameters, MineRepository> {
    /**
     * Each call creates a new instance.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MineRepository = MineRepository()
}
