/*
 * Koin definition that constructs an AlreadyCollectVm around a BookRackRepository resolved from
 * the calling scope.
 */
package com.minobex.readingjourney.model.api

internal object AlreadyCollectVmDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.ui.bookrack.vm.AlreadyCollectVm> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.ui.bookrack.vm.AlreadyCollectVm {
        // If no BookRackRepository definition is registered, scope.get throws before the view
        // model is built.
        return com.minobex.readingjourney.ui.bookrack.vm.AlreadyCollectVm(scope.get<com.minobex.readingjourney.model.repository.BookRackRepository>())
    }
}
