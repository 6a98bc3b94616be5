/*
 * Koin definition function that builds an AlreadyBoughtVm from the dependencies in the given
 * scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.bookrack.vm.AlreadyBoughtVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AlreadyBoughtViewModelDefinition : ((Scope, DefinitionParameters) -> AlreadyBoughtVm) {
    override fun invoke(scope: Scope, params: DefinitionParameters): AlreadyBoughtVm {
        // scope.get() resolves the constructor's parameter type, so resolution fails if nothing is
        // registered for it.
        return AlreadyBoughtVm(scope.get())
    }
}
