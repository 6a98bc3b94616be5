/*
 * Koin definition function that builds a FindPwdViewModel when the scope asks for one.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.findpwd.FindPwdViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FindPwdViewModelDefinition : ((Scope, DefinitionParameters) -> FindPwdViewModel) {
    override fun invoke(scope: Scope, params: DefinitionParameters): FindPwdViewModel {
        // The dependency type comes from the constructor signature; resolution fails if that type
        // is unregistered.
        return FindPwdViewModel(scope.get())
    }
}
