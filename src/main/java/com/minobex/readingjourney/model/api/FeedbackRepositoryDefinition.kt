/*
 * Wraps construction of a FeedbackRepository in a Koin definition function taking a scope and
 * definition parameters.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.FeedbackRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackRepositoryDefinition :
    Function2<Scope, DefinitionParameters, FeedbackRepository> {
    /**
     * Neither argument is read; the repository is always created with its no-argument constructor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackRepository =
        FeedbackRepository()
}
