/*
 * Koin definition producing a fresh MessageDetailsViewModel on every invoke, backed by the
 * MessageDetailsRepository that scope resolves.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.MessageDetailsRepository
import com.minobex.readingjourney.ui.message.MessageDetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MessageDetailsViewModelDefinition :
    Function2<Scope, DefinitionParameters, MessageDetailsViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters
    ): MessageDetailsViewModel {
        // Creation fails here if scope has no MessageDetailsRepository definition, and
        // parametersHolder contributes nothing.
        return MessageDetailsViewModel(
            scope.get<MessageDetailsRepository>()
        )
    }
}
