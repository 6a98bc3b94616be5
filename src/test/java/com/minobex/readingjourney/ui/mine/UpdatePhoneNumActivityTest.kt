/*
 * Drives the two-step phone change. The first step sends a code to the current number and checks
 * it, which reveals the second step: the new number, its own code and the final confirm. open logs
 * in through Accounts, builds the page and requests the first code, then waits for the sent toast
 * so a code is on record for later steps. Accounts.smsCode reads the codes that were sent, so the
 * tests can enter real codes. A wrong code and a profile without a mobile field are checked
 * separately.
 */
package com.minobex.readingjourney.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.ui.Accounts
import com.minobex.readingjourney.ui.Accounts.lastToast
import com.minobex.readingjourney.ui.mine.activity.UpdatePhoneNumActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdatePhoneNumActivityTest : AppTest() {

    /**
     * Set by open or by the test itself; every helper reads it, so it must be assigned first.
     */
    private lateinit var activity: UpdatePhoneNumActivity

    private fun open(): String {
        val phone = Accounts.loggedIn()
        activity = Robolectric.buildActivity(UpdatePhoneNumActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.get_captcha_code).performClick()
        assertTrue(waitFor { lastToast() == "验证码已发送到手机，请查收" })
        return phone
    }

    private fun checkCurrentPhone(code: String) {
        activity.findViewById<EditText>(R.id.captcha_code).setText(code)
        activity.findViewById<View>(R.id.update_phone_next).performClick()
    }

    @Test
    fun changesPhoneAfterCheckingTheCurrentOne() {
        val phone = open()
        // Characters 3 to 6 of the number are masked, e.g. 13812345678 shows as 138****5678.
        assertEquals("验证当前手机号 " + phone.replaceRange(3, 7, "****"),
                activity.findViewById<TextView>(R.id.show_current_phone_num).text.toString())
        checkCurrentPhone(Accounts.smsCode(phone)!!)
        val step2 = activity.findViewById<View>(R.id.check_new_phone)
        // idleFor(300) inside the poll gives any delayed step switch time to run before visibility
        // is read.
        assertTrue(waitFor { TestBackend.idleFor(300); step2.visibility == View.VISIBLE })

        val newPhone = Accounts.newPhone()
        val input = activity.findViewById<EditText>(R.id.new_phone)
        input.setText(newPhone)
        // The input groups digits 3-4-4 as they are typed, e.g. 13912345678 becomes 139 1234 5678.
        assertEquals(newPhone.substring(0, 3) + " " + newPhone.substring(3, 7) + " " + newPhone.substring(7), input.text.toString())
        activity.findViewById<View>(R.id.reset_phone_get_captcha_code).performClick()
        assertTrue(waitFor { Accounts.smsCode(newPhone) != null })
        activity.findViewById<EditText>(R.id.reset_phone_captcha_code).setText(Accounts.smsCode(newPhone))
        activity.findViewById<View>(R.id.reset_phone_ok).performClick()

        assertTrue(waitFor { activity.isFinishing })
        assertEquals("修改成功", lastToast())
        assertEquals(newPhone, JSONObject(Accounts.userInfo).getString("mobile"))
        // The old password secret1 must work with the new number, so only the phone changed.
        assertTrue(Accounts.canLogIn(newPhone, "secret1"))
    }

    @Test
    fun wrongCodeKeepsTheFirstStep() {
        open()
        checkCurrentPhone("000000")
        assertTrue(waitFor { lastToast() == "验证码错误或已过期" })
        TestBackend.idleFor(300)
        // After the error the second step must still be hidden; the extra idle above gives a
        // delayed switch the chance to show it if it were going to.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.check_new_phone).visibility)
    }

    @Test
    fun opensWhenTheProfileHasNoPhone() {
        Accounts.loggedIn()
        // The mobile field is removed from the stored profile before the page is built, so the
        // label ends right after its trailing space.
        Accounts.userInfo = JSONObject(Accounts.userInfo).apply { remove("mobile") }.toString()
        activity = Robolectric.buildActivity(UpdatePhoneNumActivity::class.java).setup().get()
        assertEquals("验证当前手机号 ", activity.findViewById<TextView>(R.id.show_current_phone_num).text.toString())
    }
}
