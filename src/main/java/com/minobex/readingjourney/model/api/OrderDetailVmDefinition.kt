/*
 * Koin definition function that builds an OrderDetailVM whenever the scope resolves that type.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.orderdetails.OrderDetailVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OrderDetailVmDefinition : ((Scope, DefinitionParameters) -> OrderDetailVM) {
    override fun invoke(scope: Scope, params: DefinitionParameters): OrderDetailVM {
        // The argument comes from the scope by inferred type; the params passed in are never read.
        return OrderDetailVM(scope.get())
    }
}
