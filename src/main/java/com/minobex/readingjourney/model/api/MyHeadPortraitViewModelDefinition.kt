package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.MyHeadPortraitRepository
import com.minobex.readingjourney.ui.mine.viewmodel.MyHeadPortraitViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyHeadPortraitViewModelDefinition :
    Function2<Scope, DefinitionParameters, MyHeadPortraitViewModel> {
    /**
     * MyHeadPortraitRepository is looked up in p1; p2 supplies nothing, so every caller gets the
     * same wiring.
     */
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): MyHeadPortraitViewModel {
        return MyHeadPortraitViewModel(
            p1.get<MyHeadPortraitRepository>()
        )
    }


}
