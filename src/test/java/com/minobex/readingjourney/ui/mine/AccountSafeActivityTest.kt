/*
 * Checks that the account and security screen's two rows start the phone-change screen and the
 * password-change screen. Both starts land on the application's shadow, which is read once per
 * click.
 */
package com.minobex.readingjourney.ui.mine

import android.view.View
import com.alibaba.android.arouter.launcher.ARouterContext
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.ui.mine.activity.AccountSafeActivity
import com.minobex.readingjourney.ui.mine.activity.UpdatePhoneNumActivity
import com.minobex.readingjourney.ui.mine.activity.UpdatePwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountSafeActivityTest : AppTest() {

    @Test
    fun rowsOpenChangePhoneAndChangePassword() {
        // ARouterContext is pointed at the test application before the activity is built, so the
        // rows' navigation is recorded where the shadow below reads it.
        ARouterContext.pointAt(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AccountSafeActivity::class.java).setup().get()
        assertTrue(TestBackend.visibleTexts(activity.window.decorView).contains("账号与安全"))
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // nextStartedActivity removes the intent it returns, so each click is checked right after
        // it, in order.
        activity.findViewById<View>(R.id.update_phone_num).performClick()
        assertEquals(UpdatePhoneNumActivity::class.java.name, app.nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.update_pwd).performClick()
        assertEquals(UpdatePwdActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}
