/*
 * Checks the login screen against the test backend: a successful login, input validation, a wrong
 * password, an unknown number and a forced update. open starts the backend before building
 * LoginActivity with or without the enter_from_welcome extra, and it replaces the activity field
 * that every helper reads. type fills both fields, and loginEnabled reads the button state, which
 * follows the text as soon as it is set. Accounts registers users and reports the saved login
 * state, so each test begins with a fresh number.
 */
package com.minobex.readingjourney.ui.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.bean.UpdateData
import com.minobex.readingjourney.ui.Accounts
import com.minobex.readingjourney.ui.Accounts.dialogWith
import com.minobex.readingjourney.ui.Accounts.lastToast
import com.minobex.readingjourney.ui.main.MainActivity
import com.minobex.readingjourney.ui.register.RegisterActivity
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.SPDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {

    private lateinit var activity: LoginActivity

    /**
     * TestBackend.server is touched first so the backend exists before setup makes the activity's
     * first request.
     */
    private fun open(fromWelcome: Boolean = true) {
        TestBackend.server
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra("enter_from_welcome", fromWelcome)
        activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun type(phone: String, password: String) {
        activity.findViewById<EditText>(R.id.inputPhoto).setText(phone)
        activity.findViewById<EditText>(R.id.inputPassword).setText(password)
    }

    private fun loginEnabled() = activity.findViewById<View>(R.id.loginBtn).isEnabled

    @Test
    fun logsInSavesTheLoginAndTellsTheApp() {
        val phone = Accounts.newPhone()
        Accounts.register(phone, "secret1")
        // The observer is registered before the screen opens so that a message posted during login
        // is caught, and it is removed once the login has finished.
        var posted: BusHelper.BusMsg? = null
        val observer = Observer<BusHelper.BusMsg> { posted = it }
        BusHelper.observeForever("loginLogout", observer)
        open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noAccountSee).visibility)

        type(phone, "secret1")
        activity.findViewById<View>(R.id.loginBtn).performClick()
        assertTrue(waitFor { activity.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        BusHelper.removeObserver("loginLogout", observer)
        // The message the app posts on "loginLogout" after a login carries type 10018.
        assertEquals(10018, posted!!.type)
        assertTrue(Accounts.isLogin)
        assertTrue(Accounts.accessToken.isNotEmpty())
        // Reads the same shared-preferences key that the login screen writes.
        val loginMobile by SPDelegate("login_mobile", "")
        assertEquals(phone, loginMobile)
        // The next opening offers the number just used.
        open(fromWelcome = false)
        assertEquals(phone, activity.findViewById<EditText>(R.id.inputPhoto).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noAccountSee).visibility)
    }

    @Test
    fun loginEnabledOnlyWithValidPhoneAndPassword() {
        open()
        assertFalse(loginEnabled())
        // Ten digits are refused.
        type("1391234567", "secret1")
        assertFalse(loginEnabled())
        // Eleven digits that start with 2 are refused.
        type("23912345678", "secret1")
        assertFalse(loginEnabled())
        // A five-character password is refused even with a valid number.
        type("13912345678", "12345")
        assertFalse(loginEnabled())
        // An eleven-digit number starting with 1 and a six-character password enable the button.
        type("13912345678", "123456")
        assertTrue(loginEnabled())

        // The clear button shows only while the phone field has text; it empties only that field
        // and hides itself again.
        val clear = activity.findViewById<View>(R.id.clearInput)
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        assertEquals("", activity.findViewById<EditText>(R.id.inputPhoto).text.toString())
        assertEquals(View.GONE, clear.visibility)
        assertFalse(loginEnabled())
    }

    @Test
    fun wrongPasswordIsRefusedAndUnknownPhoneLeadsToRegister() {
        val phone = Accounts.newPhone()
        Accounts.register(phone, "secret1")
        open()
        type(phone, "secret2")
        activity.findViewById<View>(R.id.loginBtn).performClick()
        // The server refuses the password, which shows as a toast, while the screen stays open and
        // nothing is saved as logged in.
        assertTrue(waitFor { lastToast() == "密码错误" })
        assertFalse(activity.isFinishing)
        assertFalse(Accounts.isLogin)

        type(Accounts.newPhone(), "secret1")
        activity.findViewById<View>(R.id.loginBtn).performClick()
        // waitFor only reports whether the dialog appeared, so the dialog is looked up again to be
        // used.
        assertTrue(waitFor { dialogWith("该手机号尚未注册，是否前往注册？") != null })
        val dialog = dialogWith("该手机号尚未注册，是否前往注册？")!!
        // The dialog's right button is the one that leads to RegisterActivity.
        dialog.findViewById<View>(R.id.right).performClick()
        assertEquals(RegisterActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        assertFalse(Accounts.isLogin)
    }

    @Test
    fun aForcedUpdateWithItsNotesCannotBeSkipped() {
        open()
        // What the update check hears for an app older than a forced version.
        activity.getViewModel<LoginViewModel>().updateData.value =
            UpdateData(true, true, "配音作品可以分享给好友了", TestBackend.server.baseUrl() + "/files/apk/readingjourney.apk")
        val dialog = dialogWith("配音作品可以分享给好友了")!!
        assertTrue(dialog.findViewById<View>(R.id.right).isShown)
        // Without the left button the dialog offers no way to dismiss the update.
        assertFalse(dialog.findViewById<View>(R.id.left).isShown)
    }
}
