package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.MyHeadPortraitRepository
import com.minobex.readingjourney.ui.mine.viewmodel.MyHeadPortraitViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyHeadPortraitViewModelDefinition :
    Function2<Scope, DefinitionParameters, MyHeadPortraitViewModel> {
    /**
     * MyHeadPortraitRepository is looked up in scope; parameters supplies nothing, so every caller gets the
     * same wiring.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): MyHeadPortraitViewModel {
        return MyHeadPortraitViewModel(
            scope.get<MyHeadPortraitRepository>()
        )
    }


}
