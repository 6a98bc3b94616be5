/*
 * Koin definition returning a new MessageListViewModel per call, built on the
 * MessageListRepository looked up in scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.MessageListRepository
import com.minobex.readingjourney.ui.message.MessageListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MessageListViewModelDefinition :
    Function2<Scope, DefinitionParameters, MessageListViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): MessageListViewModel {
        // Resolution throws if that repository is unregistered, and parametersHolder is unused.
        return MessageListViewModel(scope.get<MessageListRepository>())
    }

}
