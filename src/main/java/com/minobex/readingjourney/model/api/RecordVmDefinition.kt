/*
 * Koin definition function that builds a RecordVM using a dependency resolved from the scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.mine.viewmodel.RecordVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RecordVmDefinition : ((Scope, DefinitionParameters) -> RecordVM) {
    override fun invoke(scope: Scope, params: DefinitionParameters): RecordVM {
        // The call resolves the constructor's parameter type; the params passed in are unused.
        return RecordVM(scope.get())
    }
}
