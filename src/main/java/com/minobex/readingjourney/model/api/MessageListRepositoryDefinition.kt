/*
 * Builds a MessageListRepository for Koin through a singleton function object whose two arguments
 * are never read.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.MessageListRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MessageListRepositoryDefinition :
    Function2<Scope, DefinitionParameters, MessageListRepository> {
    /**
     * A fresh repository is returned on each call.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MessageListRepository =
        MessageListRepository()
}
