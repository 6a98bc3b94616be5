/*
 * Makes accounts on the test backend by running the app's own repositories under runBlocking, and
 * writes the login state into the same preferences the app reads through SPDelegate. register asks
 * for an SMS code, reads it back from the server and registers with it. loggedIn then marks the
 * app logged in and stores the profile the backend returns. dialogWith and lastToast read what the
 * screen shows.
 */
package com.minobex.readingjourney.ui

import android.app.Dialog
import android.widget.TextView
import com.google.gson.Gson
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.LoginRepository
import com.minobex.readingjourney.model.repository.MineRepository
import com.minobex.readingjourney.model.repository.RegisterRepository
import com.minobex.readingjourney.util.SPDelegate
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowToast

/**
 * Accounts on the backend stand-in, made through the app's repositories, and what the app keeps
 * of a login.
 */
object Accounts {
    /**
     * Seeded from the clock so numbers differ between test runs as well as between calls; next
     * 12345 gives 13900012345.
     */
    private var next = System.currentTimeMillis() % 100_000_000

    var isLogin by SPDelegate("is_login", false)
    var accessToken by SPDelegate("access_token", "")
    var userInfo by SPDelegate("user_info", "")

    /** A phone number no account has yet. */
    fun newPhone() = "139" + String.format("%08d", next++ % 100_000_000)

    fun smsCode(phone: String): String? = TestBackend.server.lastSmsCode(phone)

    fun register(phone: String, password: String): String = runBlocking {
        // Touched first so the server is running and the base url is set before the repository
        // makes its first request.
        TestBackend.server
        val repository = RegisterRepository()
        repository.getSmsCode(phone)
        (repository.register(phone, password, smsCode(phone)!!) as Result.Success).data!!.accessToken
    }

    /**
     * A new account, logged in and its profile saved, as after login and the main screen's profile sync.
     */
    fun loggedIn(phone: String = newPhone(), password: String = "secret1"): String {
        // The token and login flag are stored before loadData runs, so the profile request goes
        // out with this account's state.
        accessToken = register(phone, password)
        isLogin = true
        userInfo = runBlocking { Gson().toJson((MineRepository().loadData() as Result.Success).data!!.userProfile) }
        return phone
    }

    fun canLogIn(phone: String, password: String) = runBlocking { LoginRepository().login(phone, password) is Result.Success }

    /** The dialog on top, when it shows [text]. */
    fun dialogWith(text: String): Dialog? =
        TestBackend.latestDialog()?.takeIf { TestBackend.visibleTexts(it.window!!.decorView).contains(text) }

    /**
     * Reads the app's toast layout by its message id, so it is null for a toast without that view.
     */
    fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text?.toString()
}
