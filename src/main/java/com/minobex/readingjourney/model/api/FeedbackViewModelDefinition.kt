package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.FeedbackRepository
import com.minobex.readingjourney.ui.mine.viewmodel.FeedbackViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackViewModelDefinition : Function2<Scope, DefinitionParameters, FeedbackViewModel> {
    /**
     * Each call makes a separate FeedbackViewModel; resolution throws if scope has no
     * FeedbackRepository definition registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackViewModel {
        return FeedbackViewModel(
            scope.get<FeedbackRepository>()
        )
    }
}
