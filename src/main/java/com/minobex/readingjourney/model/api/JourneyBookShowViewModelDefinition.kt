package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.JourneyDetailRepository
import com.minobex.readingjourney.ui.journeydetails.JourneyBookShowViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object JourneyBookShowViewModelDefinition:
    Function2<Scope, DefinitionParameters, JourneyBookShowViewModel> {
    /**
     * Builds a new JourneyBookShowViewModel on each call; resolution fails here if no
     * JourneyDetailRepository is registered in scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): JourneyBookShowViewModel {
        return JourneyBookShowViewModel(
            scope.get<JourneyDetailRepository>()
        )
    }
}
