/*
 * Under Robolectric, checks that the app's start registered Koin definitions for
 * SplashAdRepository and WelComeVM. It also checks that ARouter's "/minobex/aboutus" route starts
 * AboutUsActivity.
 */
package com.minobex.readingjourney

import com.alibaba.android.arouter.launcher.ARouter
import com.minobex.readingjourney.model.repository.SplashAdRepository
import com.minobex.readingjourney.ui.mine.activity.AboutUsActivity
import com.minobex.readingjourney.ui.welcome.WelComeVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun appStartsItsModulesAndRoutes() {
        // Koin's get throws when Koin was not started or has no definition for the type, so either
        // failure stops the test here.
        val koin = GlobalContext.get()
        assertNotNull(koin.get<SplashAdRepository>())
        assertNotNull(koin.get<WelComeVM>())

        ARouter.getInstance().build("/minobex/aboutus").navigation(RuntimeEnvironment.getApplication())
        // nextStartedActivity removes and returns the next intent the application started, which
        // here is the one the route navigation made.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AboutUsActivity::class.java.name, started.component!!.className)
    }
}
