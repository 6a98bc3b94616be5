/*
 * Declares one Koin definition per repository class and exposes them through appModule, together
 * with viewModelModule, so both can be loaded at startup. Each definition is registered under the
 * concrete class its lambda returns. A consumer must therefore ask for that exact class; asking
 * for a supertype finds nothing unless it is bound as well. Singles are built lazily, on the first
 * get or inject that needs them, not when the module is loaded.
 */
package com.minobex.readingjourney.model.api

import com.minobex.readingjourney.model.repository.AccountSafeRepository
import com.minobex.readingjourney.model.repository.ActivationRepository
import com.minobex.readingjourney.model.repository.BookRackRepository
import com.minobex.readingjourney.model.repository.BookSyncRepository
import com.minobex.readingjourney.model.repository.ConfigRepository
import com.minobex.readingjourney.model.repository.DubHomeRepository
import com.minobex.readingjourney.model.repository.DubMediaRepository
import com.minobex.readingjourney.model.repository.DubPreRepository
import com.minobex.readingjourney.model.repository.DubRecordRepository
import com.minobex.readingjourney.model.repository.DubbingListRepository
import com.minobex.readingjourney.model.repository.FeedbackRepository
import com.minobex.readingjourney.model.repository.FindPwdRepository
import com.minobex.readingjourney.model.repository.HomeRepository
import com.minobex.readingjourney.model.repository.JourneyDetailRepository
import com.minobex.readingjourney.model.repository.LibraryRepository
import com.minobex.readingjourney.model.repository.LoginRepository
import com.minobex.readingjourney.model.repository.MessageDetailsRepository
import com.minobex.readingjourney.model.repository.MessageListRepository
import com.minobex.readingjourney.model.repository.MineRepository
import com.minobex.readingjourney.model.repository.MyHeadPortraitRepository
import com.minobex.readingjourney.model.repository.MyOrderRepository
import com.minobex.readingjourney.model.repository.OrderDetailRepository
import com.minobex.readingjourney.model.repository.OrderRepository
import com.minobex.readingjourney.model.repository.PopupAdRepository
import com.minobex.readingjourney.model.repository.RecordRepository
import com.minobex.readingjourney.model.repository.RegisterRepository
import com.minobex.readingjourney.model.repository.SearchRepository
import com.minobex.readingjourney.model.repository.SettingRepository
import com.minobex.readingjourney.model.repository.SplashAdRepository
import com.minobex.readingjourney.model.repository.UpdatePhoneNumRepository
import com.minobex.readingjourney.model.repository.UpdatePwdRepository
import com.minobex.readingjourney.model.repository.UpdateRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Each repository is bound as a Koin single, so every injection of that type within one started
 * Koin application gets the same shared instance. Any state a repository holds therefore lives as
 * long as the application's container. The order of these lines has no effect on how definitions
 * are resolved.
 */
val repositoryModule = module {
    // Every constructor here takes no arguments, so no definition depends on another one in this
    // module. A repository that gains a dependency must obtain it with get() inside its lambda.
    single { HomeRepository() }
    // The constructor runs on first resolution, so an exception thrown there surfaces where
    // BookSyncRepository is first injected, not when Koin starts.
    single { BookSyncRepository() }
    single { LoginRepository() }
    single { RegisterRepository() }
    single { ActivationRepository() }
    single { FindPwdRepository() }
    // Stopping and restarting Koin, as tests may do, discards these instances; the next start
    // builds fresh ones on first use.
    single { BookRackRepository() }
    single { LibraryRepository() }
    single { MineRepository() }
    single { DubHomeRepository() }
    single { SearchRepository() }
    single { JourneyDetailRepository() }
    single { DubRecordRepository() }
    single { OrderRepository() }
    // MyOrderRepository and OrderRepository are separate definitions with separate instances;
    // nothing in this module links them.
    single { MyOrderRepository() }
    single { MessageListRepository() }
    single { MessageDetailsRepository() }
    single { MyHeadPortraitRepository() }
    single { FeedbackRepository() }
    single { DubbingListRepository() }
    single { DubPreRepository() }
    single { OrderDetailRepository() }
    single { DubMediaRepository() }
    single { AccountSafeRepository() }
    single { UpdatePhoneNumRepository() }
    single { UpdatePwdRepository() }
    single { RecordRepository() }
    single { SettingRepository() }
    single { ConfigRepository() }
    single { SplashAdRepository() }
    single { PopupAdRepository() }
    // A new repository needs its own line here. A class with no definition fails when it is first
    // injected, not when this module loads.
    single { UpdateRepository() }
}

/**
 * Gathers both modules into one list so they can be loaded together.
 */
val appModule = listOf<Module>(
    viewModelModule, repositoryModule
)
