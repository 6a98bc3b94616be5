/*
 * Koin definition function that builds an AlreadyStudyVm, ignoring the definition parameters and
 * resolving its one constructor dependency from the scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.bookrack.vm.AlreadyStudyVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AlreadyStudyVmFactory : (Scope, DefinitionParameters) -> AlreadyStudyVm {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AlreadyStudyVm =
        AlreadyStudyVm(scope.get())

}
