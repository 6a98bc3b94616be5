/*
 * Provides helpers for the "mine" screens' tests. logIn registers a new number through the app's
 * repository, using the SMS code the server recorded. It then sets the login flag and token
 * through the same shared-preferences keys the app reads. open lets ARouter build the intent for a
 * path, catches that start on the application's shadow and builds the activity from it. row and
 * lastToast read a laid-out list row and the text of the app's own toast layout.
 */
package com.minobex.readingjourney.ui.mine

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.RegisterRepository
import com.minobex.readingjourney.util.SPDelegate
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A user of the backend stand-in, and Mine's screens opened the way the app opens them.
 */
object MinePages {
    var isLogin by SPDelegate("is_login", false)
    var accessToken by SPDelegate("access_token", "")

    /**
     * The counter is seeded from the clock in microseconds, reduced to eight digits, so numbers
     * differ between runs.
     */
    private var next = System.nanoTime() / 1000 % 100_000_000

    /** A new account, registered through the app's repository and logged in as the login screen leaves it. */
    fun logIn(): String {
        TestBackend.server
        // Eleven digits in all: next = 42 gives "13600000042".
        val phone = "136" + String.format("%08d", next++ % 100_000_000)
        val repository = RegisterRepository()
        runBlocking { repository.getSmsCode(phone) }
        val registered = runBlocking { repository.register(phone, "secret1", TestBackend.server.lastSmsCode(phone)!!) }
        // The cast throws unless the registration succeeded.
        accessToken = (registered as Result.Success).data!!.accessToken
        isLogin = true
        return phone
    }

    /** The screen ARouter opens for [path], started with the intent it made. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(path: String, extras: Postcard.() -> Unit = {}): T {
        TestBackend.server
        val app = RuntimeEnvironment.getApplication()
        // Navigating from the application context is recorded by its shadow rather than shown, and
        // the polling below picks the intent up.
        ARouter.getInstance().build(path).apply(extras).navigation(app)
        var intent: Intent? = null
        TestBackend.waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
        // The activity's class comes from the intent, so T must be the class the path is routed
        // to.
        val screen = Class.forName(intent!!.component!!.className) as Class<T>
        return Robolectric.buildActivity(screen, intent).setup().get().also { TestBackend.idleFor(0) }
    }

    /** The row at [position] of a list, laid out. */
    fun RecyclerView.row(position: Int) = run {
        // Idle time lets the list lay out first; !! throws when the position has no attached view.
        TestBackend.idleFor(100)
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Null when there is no toast or its view lacks the app's toast_message text.
     */
    fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text?.toString()
}
