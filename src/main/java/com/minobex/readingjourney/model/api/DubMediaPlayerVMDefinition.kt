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
     * Returns a fresh DubMediaPlayerVM on each call, wired to whatever DubMediaRepository p1
     * resolves; p2 is never consulted.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters): DubMediaPlayerVM {
        return DubMediaPlayerVM(
            p1.get<DubMediaRepository>()
        )
    }
}
