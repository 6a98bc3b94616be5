/*
 * Koin definition function that builds an AtSchoolVm, ignoring the definition parameters and
 * resolving its one dependency from the scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.bookrack.vm.AtSchoolVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AtSchoolVmFactory : (Scope, DefinitionParameters) -> AtSchoolVm {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AtSchoolVm =
        AtSchoolVm(scope.get())

}
