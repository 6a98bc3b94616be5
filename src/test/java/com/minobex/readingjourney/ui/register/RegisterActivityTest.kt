/*
 * Exercises the registration screen through its views. `requestCode` types a phone number and asks
 * for an SMS code, and `register` fills in the password and code and clicks register. `Accounts`
 * hands out fresh phone numbers, reads back the code the backend issued and reports the login
 * state afterwards. The tests cover three cases: a successful sign-up that hands off to the
 * activation-code screen with the login-page source, a refused short password and wrong code, and
 * an already-registered number whose dialog closes the screen.
 */
package com.minobex.readingjourney.ui.register

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.ui.Accounts
import com.minobex.readingjourney.ui.Accounts.dialogWith
import com.minobex.readingjourney.ui.Accounts.lastToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest : AppTest() {

    private lateinit var activity: RegisterActivity

    private fun open() {
        // The value is discarded. The read is there so the backend exists before the activity
        // sends its first requests.
        TestBackend.server
        activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
    }

    private fun requestCode(phone: String) {
        activity.findViewById<EditText>(R.id.registerMobileInput).setText(phone)
        activity.findViewById<View>(R.id.registerGetCode).performClick()
    }

    private fun register(password: String, code: String) {
        activity.findViewById<EditText>(R.id.registerPwdInput).setText(password)
        activity.findViewById<EditText>(R.id.registerCodeInput).setText(code)
        activity.findViewById<View>(R.id.registerBtn).performClick()
    }

    @Test
    fun registersWithSmsCodeThenOffersActivationCode() {
        open()
        val phone = Accounts.newPhone()
        requestCode(phone)
        assertTrue(waitFor { lastToast() == "短信验证码已发送" })
        val getCode = activity.findViewById<TextView>(R.id.registerGetCode)
        assertFalse(getCode.isEnabled)
        // After a successful send the button is disabled and shows a 60-second countdown, so
        // another code cannot be requested at once.
        assertEquals("60s", getCode.text.toString())

        // `smsCode` returns the code the backend issued for this phone, or null if none was
        // issued. The `!!` fails the test if the send never reached the backend.
        register("secret1", Accounts.smsCode(phone)!!)
        assertTrue(waitFor { activity.isFinishing })
        assertEquals("注册成功", lastToast())
        // `nextStartedActivity` takes the intent the register screen started as it finished: the
        // activation-code screen, tagged with the login-page source.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ActivationCodeActivity::class.java.name, next.component!!.className)
        assertEquals(AnalyticsEvents.loginPageLabel, next.getStringExtra("source"))
        assertTrue(Accounts.isLogin)
        assertTrue(Accounts.canLogIn(phone, "secret1"))
    }

    @Test
    fun wrongCodeAndShortPasswordAreRefused() {
        open()
        val phone = Accounts.newPhone()
        requestCode(phone)
        assertTrue(waitFor { lastToast() == "短信验证码已发送" })
        // A five-character password with a valid code leaves the register button disabled, so
        // length is checked before any request. The seven-character "secret1" below passes that
        // check.
        activity.findViewById<EditText>(R.id.registerPwdInput).setText("12345")
        activity.findViewById<EditText>(R.id.registerCodeInput).setText(Accounts.smsCode(phone))
        assertFalse(activity.findViewById<View>(R.id.registerBtn).isEnabled)

        // This time the request reaches the backend, which rejects the code. The error toast, the
        // unfinished activity and the logged-out state together show that nothing was registered.
        register("secret1", "000000")
        assertTrue(waitFor { lastToast() == "验证码错误或已过期" })
        assertFalse(activity.isFinishing)
        assertFalse(Accounts.isLogin)
    }

    @Test
    fun registeredPhoneOpensDialogThatLeadsBackToLogin() {
        val phone = Accounts.newPhone()
        // The phone is registered before the screen opens, so the code request meets an existing
        // account.
        Accounts.register(phone, "secret1")
        open()
        requestCode(phone)
        assertTrue(waitFor { dialogWith("该手机号已注册，请直接登录") != null })
        val dialog = dialogWith("该手机号已注册，请直接登录")!!
        // The get-code button stays enabled, because the refused request starts no countdown.
        assertTrue(activity.findViewById<View>(R.id.registerGetCode).isEnabled)
        // Clicking the dialog's right button finishes the register screen.
        dialog.findViewById<View>(R.id.right).performClick()
        assertTrue(activity.isFinishing)
    }
}
