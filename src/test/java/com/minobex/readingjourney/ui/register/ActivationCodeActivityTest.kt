/*
 * Drives the activation-code screen as a logged-in user. `open` builds the activity from an intent
 * that carries the entry source, and `verify` types a code and clicks the verify button. One test
 * checks that an accepted code finishes the screen, shows the success toast and posts a bus
 * message on the "activationCodeSuccessRefresh" key. The other checks three things:
 * whitespace-only input keeps the button disabled, the clear button empties the field, and an
 * unrecognised code opens a dialog while the screen stays open.
 */
package com.minobex.readingjourney.ui.register

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.latestDialog
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.ui.Accounts
import com.minobex.readingjourney.ui.Accounts.dialogWith
import com.minobex.readingjourney.ui.Accounts.lastToast
import com.minobex.readingjourney.util.BusHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivationCodeActivityTest : AppTest() {

    private lateinit var activity: ActivationCodeActivity

    /**
     * Must run before `verify`, because it sets the lateinit `activity`. `Accounts.loggedIn` comes
     * first so the screen starts with a session, and `setup()` takes the activity through create,
     * start and resume.
     */
    private fun open(source: String) {
        Accounts.loggedIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivationCodeActivity::class.java)
            .putExtra("params", false).putExtra("source", source)
        activity = Robolectric.buildActivity(ActivationCodeActivity::class.java, intent).setup().get()
    }

    private fun verify(code: String) {
        activity.findViewById<EditText>(R.id.activationCodeInput).setText(code)
        activity.findViewById<View>(R.id.verificationCodeBtn).performClick()
    }

    @Test
    fun verifiedCodeUnlocksAndTellsTheApp() {
        open(AnalyticsEvents.loginPageLabel)
        var posted: BusHelper.BusMsg? = null
        val observer = Observer<BusHelper.BusMsg> { posted = it }
        // `observeForever` is tied to no lifecycle owner, so this observer must be removed by hand
        // once the test has what it needs.
        BusHelper.observeForever("activationCodeSuccessRefresh", observer)
        verify("RJ1-2024-0002")
        assertTrue(waitFor { activity.isFinishing })
        assertEquals("验证成功，请在“首页”查看已解锁教材", lastToast())
        // Idling the looper for 500 ms lets the posted message reach the observer before it is
        // removed. If nothing arrived, `posted!!` throws and the test fails.
        TestBackend.idleFor(500)
        BusHelper.removeObserver("activationCodeSuccessRefresh", observer)
        assertEquals(10020, posted!!.type)
    }

    @Test
    fun blankCodeCannotBeSentAndUnknownCodeOpensItsDialog() {
        open(AnalyticsEvents.mineLabel)
        val button = activity.findViewById<View>(R.id.verificationCodeBtn)
        val clear = activity.findViewById<View>(R.id.clearActivationCode)
        // Three spaces keep the verify button disabled, so whitespace-only input counts as no
        // code. The clear button still shows, because the field itself is not empty.
        activity.findViewById<EditText>(R.id.activationCodeInput).setText("   ")
        assertFalse(button.isEnabled)
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        assertEquals(View.GONE, clear.visibility)
        // No dialog exists at this point, so the dialog awaited below can only come from the
        // unknown code.
        assertNull(latestDialog())

        verify("NO-SUCH-CODE")
        assertTrue(waitFor { dialogWith("激活码无效，请核对后重新输入") != null })
        assertFalse(activity.isFinishing)
    }
}
