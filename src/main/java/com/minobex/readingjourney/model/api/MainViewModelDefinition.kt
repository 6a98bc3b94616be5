/*
 * Koin definition building a new MainViemModel per call, with both constructor arguments resolved
 * from scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.main.MainViemModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainViewModelDefinition : Function2<Scope, DefinitionParameters, MainViemModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): MainViemModel {
        // Each get() type is inferred from the constructor, and parametersHolder goes unused.
        return MainViemModel(
            scope.get(),
            scope.get(),
        )
    }
}
