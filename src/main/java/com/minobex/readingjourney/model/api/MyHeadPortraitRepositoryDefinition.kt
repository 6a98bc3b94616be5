/*
 * Supplies the Koin definition for MyHeadPortraitRepository, building it with the no-argument
 * constructor regardless of scope or parameters.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.MyHeadPortraitRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyHeadPortraitRepositoryDefinition :
    Function2<Scope, DefinitionParameters, MyHeadPortraitRepository> {
    /**
     * No state is kept in this object between calls, so repeated calls give distinct repositories.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MyHeadPortraitRepository =
        MyHeadPortraitRepository()
}
