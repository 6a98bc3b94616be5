/*
 * Koin definition function that builds an UpdatePhoneNumModel each time the scope resolves that
 * type.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.mine.viewmodel.UpdatePhoneNumModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdatePhoneNumModelDefinition : ((Scope, DefinitionParameters) -> UpdatePhoneNumModel) {
    override fun invoke(scope: Scope, params: DefinitionParameters): UpdatePhoneNumModel {
        // The argument is looked up in the scope by the constructor's parameter type; params stay
        // unused.
        return UpdatePhoneNumModel(scope.get())
    }
}
