/*
 * Drives the password reset screen against the test server: a phone requests an SMS code, then the
 * code and a new password typed twice are sent. registeredAndCodeSent sets up the first two tests
 * and must run before reset, since it opens the activity the field holds. The third test opens the
 * screen for an unregistered phone to reach the dialog that leads to registration.
 */
package com.minobex.readingjourney.ui.findpwd

import android.view.View
import android.widget.EditText
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.latestDialog
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.ui.Accounts
import com.minobex.readingjourney.ui.Accounts.dialogWith
import com.minobex.readingjourney.ui.Accounts.lastToast
import com.minobex.readingjourney.ui.register.RegisterActivity
import com.minobex.readingjourney.util.SPDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FindPwdActivityTest : AppTest() {

    /**
     * Set only by open(); requestCode and reset throw an uninitialized-property error if called
     * before it.
     */
    private lateinit var activity: FindPwdActivity

    private fun open() {
        // The value is dropped; the read is kept only for its getter's effect, before the activity
        // is built and starts calling the server.
        TestBackend.server
        activity = Robolectric.buildActivity(FindPwdActivity::class.java).setup().get()
    }

    private fun requestCode(phone: String) {
        activity.findViewById<EditText>(R.id.findPwdInputPhoto).setText(phone)
        activity.findViewById<View>(R.id.findPwdCodeGet).performClick()
    }

    private fun reset(code: String, password: String, confirm: String) {
        activity.findViewById<EditText>(R.id.findPwdInputCode).setText(code)
        activity.findViewById<EditText>(R.id.newPwdInput).setText(password)
        activity.findViewById<EditText>(R.id.confirmNewPwdInput).setText(confirm)
        activity.findViewById<View>(R.id.findPwdNext).performClick()
    }

    private fun registeredAndCodeSent(): String {
        val phone = Accounts.newPhone()
        Accounts.register(phone, "secret1")
        open()
        requestCode(phone)
        assertTrue(waitFor { lastToast() == "短信验证码已发送" })
        // The get-code button stays disabled once the request has gone through.
        assertFalse(activity.findViewById<View>(R.id.findPwdCodeGet).isEnabled)
        return phone
    }

    @Test
    fun resetsPasswordWithSmsCodeThenLeadsToLogin() {
        val phone = registeredAndCodeSent()
        // The real code comes from Accounts.smsCode, so only the passwords decide the outcome.
        reset(Accounts.smsCode(phone)!!, "newpass1", "newpass1")
        assertTrue(waitFor { dialogWith("密码重置成功") != null })
        val dialog = dialogWith("密码重置成功")!!
        dialog.findViewById<View>(R.id.right).performClick()
        assertTrue(activity.isFinishing)
        assertTrue(Accounts.canLogIn(phone, "newpass1"))
        // A local delegated val reads the stored preference, which a successful reset fills with
        // the phone used.
        val loginMobile by SPDelegate("login_mobile", "")
        assertEquals(phone, loginMobile)
    }

    @Test
    fun differentPasswordsOrWrongCodeKeepTheOldPassword() {
        val phone = registeredAndCodeSent()
        reset(Accounts.smsCode(phone)!!, "newpass1", "newpass2")
        // Checked without waitFor: the mismatch is reported at once, before any request is made.
        assertEquals("两次密码输入不一致", lastToast())
        // The passwords now match, so a rejection here can only come from the code.
        reset("000000", "newpass1", "newpass1")
        assertTrue(waitFor { lastToast() == "验证码错误或已过期" })
        assertNull(latestDialog())
        // Neither failed attempt changed anything: the original password still logs in.
        assertTrue(Accounts.canLogIn(phone, "secret1"))
    }

    @Test
    fun unknownPhoneOpensNotRegisteredDialog() {
        open()
        requestCode(Accounts.newPhone())
        assertTrue(waitFor { dialogWith("该手机号尚未注册，是否前往注册？") != null })
        val dialog = dialogWith("该手机号尚未注册，是否前往注册？")!!
        dialog.findViewById<View>(R.id.right).performClick()
        assertEquals(RegisterActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
