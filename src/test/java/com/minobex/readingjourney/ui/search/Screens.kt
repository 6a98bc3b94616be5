package com.minobex.readingjourney.ui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParser
import com.minobex.readingjourney.TestBackend
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Where taps lead (a route whose screen is not in the build yet goes to a placeholder screen), and
 * a user of the backend stand-in that the app is logged in as.
 */
object Screens {
    class Placeholder : Activity()

    private val http = OkHttpClient()

    fun allow(vararg paths: String) {
        val missing = paths.filter { runCatching { LogisticsCenter.completion(ARouter.getInstance().build(it)) }.isFailure }
        if (missing.isEmpty()) return
        ARouter.getInstance().addRouteGroup { atlas ->
            missing.forEach { atlas[it] = RouteMeta.build(RouteType.ACTIVITY, Placeholder::class.java, it, "minobex", -1, Int.MIN_VALUE) }
        }
    }

    fun screen(path: String): String =
        ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.destination.name

    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Registers a new user, saves their token where the app reads it, and returns the token. */
    fun logIn(): String {
        val mobile = "139%08d".format(System.nanoTime() / 1000 % 100_000_000)
        post("/captcha/register.do", "mobile" to mobile)
        val data = post("/register.do", "mobile" to mobile, "password" to "secret1", "smsCode" to TestBackend.server.lastSmsCode(mobile))
        val token = JsonParser().parse(data).asJsonObject["data"].asJsonObject["accessToken"].asString
        RuntimeEnvironment.getApplication().getSharedPreferences("readingjourney", Context.MODE_PRIVATE).edit()
            .putString("access_token", token).putBoolean("is_login", true).commit()
        return token
    }

    fun post(path: String, vararg params: Pair<String, String>): String {
        val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(TestBackend.server.baseUrl() + path).post(form).build()
        http.newCall(request).execute().use { return it.body()!!.string() }
    }
}
