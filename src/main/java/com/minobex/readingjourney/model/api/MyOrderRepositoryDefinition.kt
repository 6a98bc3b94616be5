/*
 * Acts as the Koin definition function for MyOrderRepository, constructing it directly from its
 * no-argument constructor.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.MyOrderRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyOrderRepositoryDefinition : Function2<Scope, DefinitionParameters, MyOrderRepository> {
    /**
     * Scope and parameters are accepted only to fit the Function2 signature.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MyOrderRepository =
        MyOrderRepository()
}
