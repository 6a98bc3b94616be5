/*
 * Koin definition function that builds a RegisterViewModel from the dependencies available in the
 * given scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.register.RegisterViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RegisterViewModelDefinition : ((Scope, DefinitionParameters) -> RegisterViewModel) {
    override fun invoke(scope: Scope, params: DefinitionParameters): RegisterViewModel {
        // The dependency type is inferred from the constructor; no params are read.
        return RegisterViewModel(scope.get())
    }
}
