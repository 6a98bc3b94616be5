/*
 * Covers changing the password with a code sent to the current phone. open logs in through
 * Accounts and builds the page. submit fills the code and both password fields, then taps
 * reset_pwd. Accounts.canLogIn checks which password the account accepts afterwards, so success
 * and refusal are proven against the account and not only by the toast.
 */
package com.minobex.readingjourney.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.ui.Accounts
import com.minobex.readingjourney.ui.Accounts.lastToast
import com.minobex.readingjourney.ui.mine.activity.UpdatePwdActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdatePwdActivityTest : AppTest() {

    private lateinit var activity: UpdatePwdActivity

    private fun open(): String {
        val phone = Accounts.loggedIn()
        activity = Robolectric.buildActivity(UpdatePwdActivity::class.java).setup().get()
        return phone
    }

    private fun submit(code: String, password: String, confirm: String) {
        activity.findViewById<EditText>(R.id.captcha_code).setText(code)
        activity.findViewById<EditText>(R.id.input_new_pwd).setText(password)
        activity.findViewById<EditText>(R.id.confirm_input_new_pwd).setText(confirm)
        activity.findViewById<View>(R.id.reset_pwd).performClick()
    }

    @Test
    fun changesPasswordWithCodeSentToCurrentPhone() {
        val phone = open()
        // Same masking as the phone page: characters 3 to 6 become four asterisks.
        assertEquals(phone.replaceRange(3, 7, "****"), activity.findViewById<TextView>(R.id.current_phone_num).text.toString())
        activity.findViewById<View>(R.id.get_captcha_code).performClick()
        assertTrue(waitFor { lastToast() == "验证码已发送到手机，请查收" })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.reset_pwd).visibility)

        submit(Accounts.smsCode(phone)!!, "newpass1", "newpass1")
        assertTrue(waitFor { lastToast() == "修改成功" })
        assertTrue(Accounts.canLogIn(phone, "newpass1"))
        assertFalse(Accounts.canLogIn(phone, "secret1"))
    }

    @Test
    fun refusedChangesKeepThePassword() {
        val phone = open()
        // The first two refusals are read straight after submit with no wait, so the mismatch
        // check and the 6-to-16 length rule ("new" has 3) are decided on the page; only the wrong
        // code needs a reply.
        submit("123456", "newpass1", "newpass2")
        assertEquals("密码输入不一致，请重新输入", lastToast())
        submit("123456", "new", "new")
        assertEquals("密码需为6-16位", lastToast())
        submit("000000", "newpass1", "newpass1")
        assertTrue(waitFor { lastToast() == "验证码错误或已过期" })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.reset_pwd).visibility)
        // After all three refusals the account must still accept secret1.
        assertTrue(Accounts.canLogIn(phone, "secret1"))
    }

    @Test
    fun opensWhenTheProfileHasNoPhone() {
        Accounts.loggedIn()
        Accounts.userInfo = JSONObject(Accounts.userInfo).apply { remove("mobile") }.toString()
        activity = Robolectric.buildActivity(UpdatePwdActivity::class.java).setup().get()
        // With no mobile field the label is empty rather than a masked number.
        assertEquals("", activity.findViewById<TextView>(R.id.current_phone_num).text.toString())
    }
}
