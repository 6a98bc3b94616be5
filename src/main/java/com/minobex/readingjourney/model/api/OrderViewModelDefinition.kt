/*
 * Koin definition making a new OrderViewModel on each call from the OrderRepository that scope
 * resolves.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.OrderRepository
import com.minobex.readingjourney.ui.order.OrderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OrderViewModelDefinition : Function2<Scope, DefinitionParameters, OrderViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): OrderViewModel {
        // Throws if OrderRepository is not registered in scope, and parametersHolder is unused.
        return OrderViewModel(
            scope.get<OrderRepository>()
        )
    }
}
