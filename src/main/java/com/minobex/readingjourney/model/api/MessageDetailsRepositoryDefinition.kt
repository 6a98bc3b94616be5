/*
 * Exposes MessageDetailsRepository creation to Koin as a Function2 object with the definition
 * signature Koin expects.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.MessageDetailsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MessageDetailsRepositoryDefinition :
    Function2<Scope, DefinitionParameters, MessageDetailsRepository> {
    /**
     * The scope is not used for lookups, so this repository gets no injected collaborators here.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MessageDetailsRepository =
        MessageDetailsRepository()
}
