/*
 * Koin definition that returns a new BaseViewModel each time Koin invokes it; nothing is resolved
 * from the scope to build it.
 */
package com.minobex.readingjourney.model.api

internal object BaseViewModelDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.base.BaseViewModel> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.base.BaseViewModel {
        return com.minobex.readingjourney.base.BaseViewModel()
    }
}
