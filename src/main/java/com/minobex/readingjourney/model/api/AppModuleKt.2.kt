package com.minobex.readingjourney.model.api

import org.koin.core.module.Module
import org.koin.dsl.module

val viewModelModule: Module = module(moduleDeclaration = ViewModelModuleDefinition)
val repositoryModule: Module = module(moduleDeclaration = RepositoryModuleDefinition)

/**
 * Gathers both modules into one list so they can be loaded together.
 */
val appModule = listOf<Module>(
    viewModelModule, repositoryModule
)
