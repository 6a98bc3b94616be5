/*
 * Koin definition that constructs a MineVM from the MineRepository resolved out of the scope Koin
 * passes in.
 */
package com.minobex.readingjourney.model.api

internal object MineVMDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.ui.mine.MineVM> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.ui.mine.MineVM {
        // scope.get throws when no MineRepository definition is registered in the scope.
        return com.minobex.readingjourney.ui.mine.MineVM(scope.get<com.minobex.readingjourney.model.repository.MineRepository>())
    }
}
