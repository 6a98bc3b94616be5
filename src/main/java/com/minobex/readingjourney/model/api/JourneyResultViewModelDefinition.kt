package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.journeyresult.JourneyResultViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 *    Desc : JourneyResultViewModel 定义
 **/
object JourneyResultViewModelDefinition :
    Function2<Scope, DefinitionParameters, JourneyResultViewModel> {
    /**
     * Needs nothing from scope or parameters; every call returns a fresh JourneyResultViewModel.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): JourneyResultViewModel {
        return JourneyResultViewModel()
    }
}
