package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.DubPreRepository
import com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubRecordDetailPreVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * @Description: com.minobex.readingjourney.model.api
 */
object DubRecordDetailPreVMDefinition :
    Function2<Scope, DefinitionParameters, DubRecordDetailPreVM> {
    /**
     * A new DubRecordDetailPreVM per call; DubPreRepository must be registered in scope or creation
     * fails here.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DubRecordDetailPreVM {
        return DubRecordDetailPreVM(
            scope.get<DubPreRepository>()
        )
    }
}
