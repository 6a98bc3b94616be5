package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.DubbingListRepository
import com.minobex.readingjourney.ui.mine.viewmodel.MyDubbingModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyDubbingModelDefinition : Function2<Scope, DefinitionParameters, MyDubbingModel> {
    /**
     * Each call builds a new MyDubbingModel on the DubbingListRepository that scope resolves.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MyDubbingModel =
        MyDubbingModel(
            scope.get<DubbingListRepository>()
        )
}
