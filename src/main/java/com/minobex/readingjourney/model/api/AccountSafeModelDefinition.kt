/*
 * Koin definition function that builds an AccountSafeModel whenever the scope resolves one.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.mine.viewmodel.AccountSafeModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AccountSafeModelDefinition : ((Scope, DefinitionParameters) -> AccountSafeModel) {
    override fun invoke(scope: Scope, params: DefinitionParameters): AccountSafeModel {
        // The dependency type is inferred from the constructor; params stay unused.
        return AccountSafeModel(scope.get())
    }
}
