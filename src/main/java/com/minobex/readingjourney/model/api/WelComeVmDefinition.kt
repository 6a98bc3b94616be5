/*
 * Koin definition function that builds a WelComeVM with two dependencies resolved from the scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.welcome.WelComeVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WelComeVmDefinition : ((Scope, DefinitionParameters) -> WelComeVM) {
    override fun invoke(scope: Scope, params: DefinitionParameters): WelComeVM {
        // Each scope.get() resolves the type of its own constructor parameter, in declaration
        // order.
        return WelComeVM(scope.get(), scope.get())
    }
}
