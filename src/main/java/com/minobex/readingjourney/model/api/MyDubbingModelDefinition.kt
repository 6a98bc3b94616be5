package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.DubbingListRepository
import com.minobex.readingjourney.ui.mine.viewmodel.MyDubbingModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyDubbingModelDefinition : Function2<Scope, DefinitionParameters, MyDubbingModel> {
    /**
     * Each call builds a new MyDubbingModel on the DubbingListRepository that p1 resolves.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters): MyDubbingModel =
        MyDubbingModel(
            p1.get<DubbingListRepository>()
        )
}
