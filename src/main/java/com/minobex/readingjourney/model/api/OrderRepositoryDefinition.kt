/*
 * Supplies Koin with a function object that creates an OrderRepository, ignoring both the scope
 * and the parameters.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.OrderRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OrderRepositoryDefinition : Function2<Scope, DefinitionParameters, OrderRepository> {
    /**
     * Every invocation builds a separate repository.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderRepository = OrderRepository()
}
