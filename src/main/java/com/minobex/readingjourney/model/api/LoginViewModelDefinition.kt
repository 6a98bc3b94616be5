/*
 * Koin definition function that builds a LoginViewModel, resolving two constructor dependencies
 * from the scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.login.LoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginViewModelDefinition : ((Scope, DefinitionParameters) -> LoginViewModel) {
    override fun invoke(scope: Scope, params: DefinitionParameters): LoginViewModel {
        // Each scope.get() is typed by its own constructor parameter, so argument order decides
        // what is resolved.
        return LoginViewModel(scope.get(), scope.get())
    }
}
