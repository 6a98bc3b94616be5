package com.minobex.readingjourney.model.api

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Define ViewModel module for Koin
 */
val viewModelModule = module {
    // Each definition is bound only to its own class, so asking for BaseViewModel returns a plain
    // BaseViewModel, never one of the subclasses below. Asking for a ViewModel class that is not
    // listed here fails at runtime.
    viewModel(definition = BaseViewModelDefinition)
    // Koin hands these to the Android ViewModel store, so a screen gets the same instance back
    // across configuration changes and a new one once its owner is destroyed. Each definition
    // object builds its view model with the repositories it takes from the scope.
    viewModel(definition = WelComeVmDefinition)
    viewModel(definition = LoginViewModelDefinition)
    viewModel(definition = RegisterViewModelDefinition)
    viewModel(definition = ActivationCodeViewModelDefinition)
    viewModel(definition = FindPwdViewModelDefinition)
    viewModel(definition = AccountSafeModelDefinition)
    viewModel(definition = UpdatePhoneNumModelDefinition)
    viewModel(definition = UpdatePwdModelDefinition)
    viewModel(definition = OrderViewModelDefinition)
    viewModel(definition = MyOrderViewModelDefinition)
    viewModel(definition = OrderDetailVmDefinition)
    viewModel(definition = JourneyDetailViewModelDefinition)
    viewModel(definition = JourneyBookShowViewModelDefinition)
    viewModel(definition = JourneyResultViewModelDefinition)
    viewModel(definition = MainViewModelDefinition)
    viewModel(definition = HomeVMDefinition)
    viewModel(definition = LibraryViewModelDefinition)
    viewModel(definition = AtSchoolVmFactory)
    viewModel(definition = AlreadyStudyVmFactory)
    viewModel(definition = AlreadyBoughtViewModelDefinition)
    viewModel(definition = AlreadyCollectVmDefinition)
    viewModel(definition = MineVMDefinition)
    viewModel(definition = DubHomeVMDefinition)
    viewModel(definition = DubRecordDetailVMDefinition)
    viewModel(definition = DubRecordDetailPreVMDefinition)
    viewModel(definition = MyDubbingModelDefinition)
    viewModel(definition = SettingVmDefinition)
    viewModel(definition = MyHeadPortraitViewModelDefinition)
    viewModel(definition = FeedbackViewModelDefinition)
    viewModel(definition = MessageDetailsViewModelDefinition)
    viewModel(definition = RecordVmDefinition)
    viewModel(definition = MessageListViewModelDefinition)
    viewModel(definition = SearchViewModelDefinition)
    viewModel(definition = BookDetailsVmDefinition)
    viewModel(definition = DubMediaPlayerVMDefinition)
}
