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
     * A new DubRecordDetailPreVM per call; DubPreRepository must be registered in p1 or creation
     * fails here.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters): DubRecordDetailPreVM {
        return DubRecordDetailPreVM(
            p1.get<DubPreRepository>()
        )
    }
}
