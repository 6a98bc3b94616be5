/*
 * Koin definition function that builds an UpdatePwdModel from the dependencies held by the given
 * scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.mine.viewmodel.UpdatePwdModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdatePwdModelDefinition : ((Scope, DefinitionParameters) -> UpdatePwdModel) {
    override fun invoke(scope: Scope, params: DefinitionParameters): UpdatePwdModel {
        // The type is inferred from the constructor; resolution fails if nothing is registered for
        // it.
        return UpdatePwdModel(scope.get())
    }
}
