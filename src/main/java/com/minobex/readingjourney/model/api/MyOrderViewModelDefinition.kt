/*
 * Koin definition creating a separate MyOrderViewModel per invoke, wired to scope's
 * MyOrderRepository.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.MyOrderRepository
import com.minobex.readingjourney.ui.order.MyOrderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyOrderViewModelDefinition : Function2<Scope, DefinitionParameters, MyOrderViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): MyOrderViewModel {
        // A missing MyOrderRepository registration makes this call fail, and parametersHolder is
        // ignored.
        return MyOrderViewModel(
            scope.get<MyOrderRepository>()
        )
    }
}
