/*
 * Koin definition function that builds a SettingVm, resolving its constructor argument from the
 * scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.mine.viewmodel.SettingVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SettingVmDefinition : ((Scope, DefinitionParameters) -> SettingVm) {
    override fun invoke(scope: Scope, params: DefinitionParameters): SettingVm {
        // Resolution goes by the constructor's parameter type and ignores params.
        return SettingVm(scope.get())
    }
}
