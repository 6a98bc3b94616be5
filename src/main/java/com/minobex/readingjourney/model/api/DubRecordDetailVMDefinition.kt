/*
 * Koin definition that constructs a DubRecordDetailVM over a DubRecordRepository fetched from the
 * scope that Koin supplies to invoke.
 */
package com.minobex.readingjourney.model.api

internal object DubRecordDetailVMDefinition:Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubRecordDetailVM> {
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.DefinitionParameters): com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubRecordDetailVM {
        // The lookup goes by type only and throws an exception if no DubRecordRepository
        // definition is registered in the scope.
        return com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubRecordDetailVM(scope.get<com.minobex.readingjourney.model.repository.DubRecordRepository>())
    }
}
