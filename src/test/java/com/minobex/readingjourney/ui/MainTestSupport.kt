/*
 * Puts the app into a known state for screen tests. TestUser registers over plain HTTP with
 * OkHttp, reading the SMS code back from the server, and writes the token and login flag into the
 * app's preferences directly. launchMain opens MainActivity with the extras a tab choice needs.
 * Routes makes ARouter paths resolve, registering a Placeholder activity for any path it cannot
 * complete, and reports which screen a route or the last start reached.
 */
package com.minobex.readingjourney.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParser
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.main.MainActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A user of the backend stand-in, registered through its API, and the app logged in as them.
 */
class TestUser private constructor(val mobile: String, val token: String) {

    /** Calls the backend as this user, e.g. to favourite books before a screen shows them. */
    fun post(path: String, vararg params: Pair<String, String>) = call(path, *params, "accessToken" to token)

    companion object {
        private val http = OkHttpClient()

        fun logIn(): TestUser {
            // The clock in microseconds, modulo 10^8 and padded to eight digits after 138; 1 234
            // 567 890 123 ns gives 1234567890, then 34567890, so the number is 13834567890.
            val mobile = "138%08d".format(System.nanoTime() / 1000 % 100_000_000)
            call("/captcha/register.do", "mobile" to mobile)
            val code = TestBackend.server.lastSmsCode(mobile)
            val data = call("/register.do", "mobile" to mobile, "password" to "secret1", "smsCode" to code)
            // The reply is JSON whose data object carries accessToken.
            val token = JsonParser().parse(data).asJsonObject["data"].asJsonObject["accessToken"].asString
            // commit writes synchronously, so the preferences hold the login before any screen
            // reads them.
            prefs().edit().putString("access_token", token).putBoolean("is_login", true).commit()
            return TestUser(mobile, token)
        }

        fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("readingjourney", Context.MODE_PRIVATE)

        private fun call(path: String, vararg params: Pair<String, String>): String {
            val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
            val request = Request.Builder().url(TestBackend.server.baseUrl() + path).post(form).build()
            // execute blocks the caller, and use closes the response once the body is read.
            http.newCall(request).execute().use { return it.body()!!.string() }
        }
    }
}

/**
 * The main screen as goMainActivityEmptyStack opens it, with its tab (selectNum) and the
 * bookshelf's tab (tabSelectNum).
 */
fun launchMain(tab: Int = 0, shelfTab: Int = 0): MainActivity {
    // Starts the server first so the base url property is set before MainActivity requests
    // anything.
    TestBackend.server
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra(ARouterManager.EXTRA_SELECT_NUM, tab)
        .putExtra(ARouterManager.EXTRA_TAB_SELECT_NUM, shelfTab)
    // setup runs create, start and resume, so the returned activity is on screen.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/**
 * Where the app's taps lead: the screen ARouter has for a route. A route whose screen another part
 * has not brought into the build yet goes to a placeholder screen, so the tap can still be seen.
 */
object Routes {
    class Placeholder : Activity()

    fun allow(vararg paths: String) {
        /**
         * completion throws for a path it cannot complete, so the failures are exactly the paths
         * with no route.
         */
        val missing = paths.filter { runCatching { LogisticsCenter.completion(ARouter.getInstance().build(it)) }.isFailure }
        if (missing.isEmpty()) return
        /**
         * Registers a Placeholder entry for each missing path, so later builds of those paths
         * resolve to it.
         */
        ARouter.getInstance().addRouteGroup { atlas ->
            missing.forEach { atlas[it] = RouteMeta.build(RouteType.ACTIVITY, Placeholder::class.java, it, "minobex", -1, Int.MIN_VALUE) }
        }
    }

    /** The screen class of a route. */
    fun screen(path: String): String =
        ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.destination.name

    /** The screen the app started last. */
    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
