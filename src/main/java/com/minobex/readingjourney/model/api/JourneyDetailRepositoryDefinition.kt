/*
 * Provides the Koin definition for JourneyDetailRepository, a function object that builds the
 * repository without consulting its arguments.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.JourneyDetailRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object JourneyDetailRepositoryDefinition :
    Function2<Scope, DefinitionParameters, JourneyDetailRepository> {
    /**
     * Any parameters passed at resolution are ignored, so every call gives an identically
     * constructed repository.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): JourneyDetailRepository =
        JourneyDetailRepository()
}
