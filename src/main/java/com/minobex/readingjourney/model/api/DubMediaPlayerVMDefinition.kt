package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.DubMediaRepository
import com.minobex.readingjourney.ui.dubbingdetail.viewmoudel.DubMediaPlayerVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * @Description: com.minobex.readingjourney.model.api
 */
object DubMediaPlayerVMDefinition :
    Function2<Scope, DefinitionParameters, DubMediaPlayerVM> {
    /**
     * Returns a fresh DubMediaPlayerVM on each call, wired to whatever DubMediaRepository scope
     * resolves; parameters is never consulted.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DubMediaPlayerVM {
        return DubMediaPlayerVM(
            scope.get<DubMediaRepository>()
        )
    }
}
