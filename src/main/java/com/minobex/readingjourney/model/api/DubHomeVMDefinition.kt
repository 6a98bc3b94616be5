/*
 * Koin definition that builds a DubHomeVM, handing it the DubHomeRepository resolved from the
 * scope Koin passes in.
 */
package com.minobex.readingjourney.model.api

internal object DubHomeVMDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubHomeVM> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubHomeVM {
        // scope.get throws when no DubHomeRepository definition is registered, and then no
        // DubHomeVM is returned.
        return com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubHomeVM(scope.get<com.minobex.readingjourney.model.repository.DubHomeRepository>())
    }
}
