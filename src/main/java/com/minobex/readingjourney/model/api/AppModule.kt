package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.ui.bookdetails.BookDetailsVM
import com.minobex.readingjourney.ui.bookrack.vm.AlreadyBoughtViewModel
import com.minobex.readingjourney.ui.bookrack.vm.AlreadyCollectVm
import com.minobex.readingjourney.ui.bookrack.vm.AtSchoolVm
import com.minobex.readingjourney.ui.bookrack.vm.ShelfViewModel
import com.minobex.readingjourney.ui.library.LibraryViewModel
import com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubHomeVM
import com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubMediaPlayerViewModel
import com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubRecordDetailPreVM
import com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubRecordDetailVM
import com.minobex.readingjourney.ui.findpwd.FindPwdViewModel
import com.minobex.readingjourney.ui.home.CommentViewModel
import com.minobex.readingjourney.ui.journeydetails.JourneyBookShowViewModel
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailViewModel
import com.minobex.readingjourney.ui.journeyresult.JourneyResultViewModel
import com.minobex.readingjourney.ui.login.LoginViewModel
import com.minobex.readingjourney.ui.main.MainViewModel
import com.minobex.readingjourney.ui.message.MessageDetailsViewModel
import com.minobex.readingjourney.ui.message.MessageListViewModel
import com.minobex.readingjourney.ui.mine.MineVM
import com.minobex.readingjourney.ui.mine.viewmodel.AccountSafeModel
import com.minobex.readingjourney.ui.mine.viewmodel.AccountViewModel
import com.minobex.readingjourney.ui.mine.viewmodel.FeedbackViewModel
import com.minobex.readingjourney.ui.mine.viewmodel.MineInfoViewModel
import com.minobex.readingjourney.ui.mine.viewmodel.MyHeadPortraitViewModel
import com.minobex.readingjourney.ui.mine.viewmodel.RecordVM
import com.minobex.readingjourney.ui.mine.viewmodel.SettingVm
import com.minobex.readingjourney.ui.mine.viewmodel.UpdatePhoneNumModel
import com.minobex.readingjourney.ui.order.MyOrderViewModel
import com.minobex.readingjourney.ui.order.OrderViewModel
import com.minobex.readingjourney.ui.orderdetails.OrderDetailVM
import com.minobex.readingjourney.ui.register.ActivationCodeViewModel
import com.minobex.readingjourney.ui.register.RegisterViewModel
import com.minobex.readingjourney.ui.search.SearchViewModel
import com.minobex.readingjourney.ui.welcome.WelComeVM
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Define ViewModel module for Koin
 */
val viewModelModule = module {
    // Each definition is bound only to its own class, so asking for BaseViewModel returns a plain
    // BaseViewModel, never one of the subclasses below. Asking for a ViewModel class that is not
    // listed here fails at runtime.
    viewModel { BaseViewModel() }
    // Koin hands these to the Android ViewModel store, so a screen gets the same instance back
    // across configuration changes and a new one once its owner is destroyed. Every constructor
    // here takes no arguments, so none needs get() or injected parameters. Order does not matter
    // because each lambda runs only when that type is first requested.
    viewModel { MainViewModel() }
    viewModel { BookDetailsVM() }
    viewModel { LoginViewModel() }
    viewModel { RegisterViewModel() }
    viewModel { FindPwdViewModel() }
    viewModel { AlreadyBoughtViewModel() }
    viewModel { AtSchoolVm() }
    viewModel { ShelfViewModel() }
    viewModel { AlreadyCollectVm() }
    viewModel { ActivationCodeViewModel() }
    viewModel { LibraryViewModel() }
    viewModel { CommentViewModel() }
    viewModel { MineVM() }
    viewModel { DubHomeVM() }
    viewModel { SearchViewModel() }
    viewModel { DubRecordDetailVM() }
    viewModel { JourneyDetailViewModel() }
    viewModel { JourneyBookShowViewModel() }
    viewModel { OrderViewModel() }
    viewModel { MyOrderViewModel() }
    viewModel { MessageListViewModel() }
    viewModel { MessageDetailsViewModel() }
    viewModel { MyHeadPortraitViewModel()}
    viewModel { FeedbackViewModel() }
    viewModel { AccountViewModel() }
    viewModel { JourneyResultViewModel() }
    viewModel { DubRecordDetailPreVM() }
    viewModel { DubMediaPlayerViewModel() }
    viewModel { OrderDetailVM() }
    viewModel { AccountSafeModel() }
    viewModel { MineInfoViewModel() }
    viewModel { UpdatePhoneNumModel() }
    viewModel { RecordVM() }
    viewModel { SettingVm() }
    viewModel { WelComeVM() }
}
