/*
 * Koin definition function that creates a BookDetailsVM, pulling its one dependency from the
 * scope.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.ui.bookdetails.BookDetailsVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BookDetailsVmDefinition : ((Scope, DefinitionParameters) -> BookDetailsVM) {
    override fun invoke(scope: Scope, params: DefinitionParameters): BookDetailsVM {
        // The caller's params are ignored; only the scope supplies the constructor argument.
        return BookDetailsVM(scope.get())
    }
}
