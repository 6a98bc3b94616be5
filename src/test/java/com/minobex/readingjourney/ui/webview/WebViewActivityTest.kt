/*
 * Tests the web page screen through Robolectric's `ShadowWebView`. `open` routes to the screen and
 * builds it from the intent the route started. `browser` and `engine` reach the platform WebView
 * and its shadow, and `bridge` returns the JavaScript interface registered as "readingjourney".
 * `lastEvent` parses the last script the app evaluated into an event name and a detail array.
 * Because the shadow loads nothing, page loading is acted out by calling the WebViewClient and
 * WebChromeClient callbacks by hand. The tests cover URL parameters and the title, bridge calls,
 * which pages get the access token, audio playback reported to the page, and the offline error
 * with retry.
 */
package com.minobex.readingjourney.ui.webview

import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.visibleTexts
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.audio.AudioPlayManager
import com.minobex.readingjourney.audio.AudioPlayStatus
import com.minobex.readingjourney.audio.OnAudioPlayListener
import com.minobex.readingjourney.download.CacheManager
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.Accounts
import com.minobex.readingjourney.ui.mine.activity.AboutUsActivity
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.ToolUtils
import com.minobex.readingjourney.view.CommonWebView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowWebView
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest : AppTest() {

    /**
     * Both are getters, so every use reads the current application and the server's current base
     * URL.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val page get() = TestBackend.server.baseUrl() + "/files/practice.html"

    private fun open(url: String, params: String = ""): WebViewActivity {
        ARouterManager.goWebViewActivity(app, url, params)
        // The intent the route started is popped from the application's shadow, so each `open`
        // needs exactly one new start.
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /**
     * The cast fails if the `CommonWebView` holds any view other than a platform WebView.
     */
    private fun WebViewActivity.browser() = findViewById<CommonWebView>(R.id.webview).view as WebView

    private fun WebViewActivity.engine(): ShadowWebView = shadowOf(browser())

    /** The object the page reaches as `readingjourney`. */
    private fun WebViewActivity.bridge() = engine().getJavascriptInterface("readingjourney") as WebViewFragment

    /** The last event the app dispatched to the page: its name and detail. */
    private fun WebViewActivity.lastEvent(): Pair<String, JSONArray> {
        // Before any script has run, this returns an empty name and an empty array instead of
        // throwing.
        val js = engine().lastEvaluatedJavascript ?: return "" to JSONArray()
        // The last script must end in a `CustomEvent` whose options are `{detail:…}`. Group 1 is
        // the event name and group 2 the detail JSON array. For example, a script ending
        // `CustomEvent("x",{detail:["a",1]}))}` gives "x" and ["a",1]. Any other last script makes
        // `!!` fail the test.
        val found = Regex("CustomEvent\\(\"([^\"]+)\",\\{detail:(.*)\\}\\)\\)\\}$").find(js)!!
        return found.groupValues[1] to JSONArray(found.groupValues[2])
    }

    /**
     * True when the last event has this name, and its detail starts with this url and then this
     * state. The state is `Any` because the page hears either a string such as "playing" or an
     * integer code, and both compare by equals.
     */
    private fun WebViewActivity.heard(event: String, url: String, state: Any) =
        lastEvent().let { it.first == event && it.second[0] == url && it.second[1] == state }

    /** A clip on the stand-in's file store, as a page's audio lives on a server. */
    private fun clip(name: String) = TestBackend.server.baseUrl() + "/files/audio/" + name

    @Test
    fun opensStandInPageWithDefaultParamsAndShowsItsTitle() {
        val activity = open(page)
        val loaded = activity.engine().lastLoadedUrl
        // The loaded URL is the page followed by a query string. The "&" after the uuid shows that
        // more parameters follow it.
        assertTrue(loaded.startsWith("$page?"))
        assertTrue(loaded.contains("uuid=${ToolUtils.getUUID()}&") && loaded.contains("channel=default"))

        // The browser fetches that url from the stand-in and reports the page as it loads.
        val title = Regex("<title>(.*)</title>").find(URL(loaded).readText())!!.groupValues[1]
        val browser = activity.browser()
        // The callbacks are called in the order a real load makes them: started, title, finished.
        // The loading text appears on start and is gone after finish.
        activity.engine().webViewClient.onPageStarted(browser, loaded, null)
        assertTrue(visibleTexts(activity.window.decorView).contains("加载中…"))
        activity.engine().webChromeClient!!.onReceivedTitle(browser, title)
        activity.engine().webViewClient.onPageFinished(browser, loaded)
        val texts = visibleTexts(activity.window.decorView)
        assertTrue(texts.contains("主题练习"))
        assertFalse(texts.contains("加载中…"))
    }

    @Test
    fun pageCallsBridgeAndHearsNativeEvents() {
        val activity = open(page, """{"bookId":"7"}""")
        // Opening the page already dispatches `readingjourney.load`, before the page has called
        // the bridge.
        assertEquals("readingjourney.load", activity.lastEvent().first)

        // The JSON handed to `open` reappears in the init params next to the app's own fields.
        val init = JSONObject(activity.bridge().getInitParams())
        assertEquals("7", init.getString("bookId"))
        assertEquals(ToolUtils.getUUID(), init.getString("uuid"))
        assertEquals("1.3.01", init.getString("nativeVersion"))
        assertEquals("default", init.getString("channel"))

        val posted = mutableListOf<Any>()
        BusHelper.observeForever("journeyDetailFinish", Observer { posted.add(it.msg) })
        // `sendNotification` posts the `data` value on the bus key named by `eventId`.
        activity.bridge().sendNotification("""{"eventId":"journeyDetailFinish","data":"done"}""")
        activity.bridge().setScreenOrientation("landscape")
        // Neither the bus post nor the orientation change shows until the main looper has run its
        // queued tasks.
        TestBackend.idleFor(0)
        assertEquals(listOf<Any>("done"), posted)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        // `openRoute` takes JSON with a route uri and starts the screen registered for that route.
        activity.bridge().openRoute("""{"uri":"/minobex/aboutus"}""")
        assertEquals(AboutUsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun onlyTheAppsOwnPagesGetTheAccessToken() {
        Accounts.accessToken = "token1"
        val foreign = "https://www.example.com/help.html"
        val own = open(page)
        // The token appears in the init params once the app's own page has started, and the loaded
        // URL carries it too.
        own.engine().webViewClient.onPageStarted(own.browser(), own.engine().lastLoadedUrl, null)
        assertEquals("token1", JSONObject(own.bridge().getInitParams()).getString("accessToken"))
        assertTrue(own.engine().lastLoadedUrl.contains("accessToken=token1"))
        // A page the app's page links or redirects to calls the bridge as well.
        own.engine().webViewClient.onPageStarted(own.browser(), foreign, null)
        assertFalse(JSONObject(own.bridge().getInitParams()).has("accessToken"))

        // A screen opened straight at a foreign URL gets the token neither in its init params nor
        // in its URL.
        val other = open(foreign)
        other.engine().webViewClient.onPageStarted(other.browser(), other.engine().lastLoadedUrl, null)
        assertFalse(JSONObject(other.bridge().getInitParams()).has("accessToken"))
        assertFalse(other.engine().lastLoadedUrl.contains("token1"))
    }

    @Test
    fun pagePlaysDownloadedClipAndHearsItsState() {
        // Every player reports a 1,000 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 0) }
        val clip = clip("c1.mp3")
        val activity = open(page)
        // The downloaded clip's player is driven from the main thread, not from the download's.
        val bufferedOn = mutableListOf<Thread>()
        val listener = object : OnAudioPlayListener {
            override fun onPlayState(url: String?, state: AudioPlayStatus?) {
                if (state == AudioPlayStatus.BufferComplete) bufferedOn.add(Thread.currentThread())
            }
            override fun onPlayProgress(url: String?, currentPosition: Int, duration: Int) {}
            override fun onBufferProgress(url: String?, progress: Int) {}
        }
        AudioPlayManager.registerListener(listener)

        // `playAudio` caches the clip first and then plays it, and the page hears "playing".
        activity.bridge().playAudio(clip)
        assertTrue(waitFor { activity.heard("readingjourney.playAudioProgress", clip, "playing") })
        AudioPlayManager.unregisterListener(listener)
        assertEquals(listOf(Looper.getMainLooper().thread), bufferedOn)
        // The cached file has the served clip's full length, so playback began only after the
        // whole download.
        assertTrue(CacheManager.getInstance()!!.getCacheFile(clip)!!.length() == 36_406L)
        // One second of looper time carries the 1 s clip to its end, so the page hears "ended".
        TestBackend.idleFor(1_000)
        assertTrue(waitFor { activity.heard("readingjourney.playAudioProgress", clip, "ended") })
    }

    @Test
    fun aPausedClipPlaysOnFromWhereItWasPaused() {
        // A 10 s clip is still playing through the 3.2 s checked below.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        val clip = clip("c3.mp3")
        val activity = open(page)
        activity.bridge().playAudio(clip)
        assertTrue(waitFor { activity.heard("readingjourney.playAudioProgress", clip, "playing") })

        // Seeked to 1 s, played on for 2 s, paused and played again: it goes on from 3 s.
        activity.bridge().seekAudio(clip, 1f)
        TestBackend.idleFor(2_000)
        activity.bridge().pauseAudio(clip)
        assertTrue(waitFor { activity.heard("readingjourney.playAudioProgress", clip, "paused") })
        activity.bridge().playAudio(clip)
        assertTrue(waitFor { activity.heard("readingjourney.playAudioProgress", clip, "playing") })
        TestBackend.idleFor(200)
        assertEquals(3_200.0, activity.lastEvent().second.getInt(2).toDouble(), 100.0)
        activity.bridge().stopAudio(clip)
    }

    // Rules the web view's jobs rest on.

    @Test
    fun noNetworkShowsErrorAndRetryLoadsThePage() {
        // The current network is kept so it can be restored for the retry.
        val manager = app.getSystemService(android.net.ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // With no active network, `open` loads no URL at all and shows the network error.
        connectivity.setActiveNetworkInfo(null)
        val activity = open(page)
        assertEquals(null, activity.engine().lastLoadedUrl)
        assertTrue(visibleTexts(activity.window.decorView).contains("当前网络不畅，请检查您的网络设置!"))

        connectivity.setActiveNetworkInfo(network)
        // Once the network is back, the error's action button loads the page again, with its query
        // parameters.
        activity.findViewById<TextView>(R.id.tvAction).performClick()
        assertTrue(activity.engine().lastLoadedUrl.startsWith("$page?"))
        // While the page loads, the error's retry button is gone.
        activity.engine().webViewClient.onPageStarted(activity.browser(), activity.engine().lastLoadedUrl, null)
        assertTrue(visibleTexts(activity.window.decorView).contains("加载中…"))
        assertFalse(activity.findViewById<View>(R.id.tvAction).isShown)
    }

    @Test
    fun clipsFailingToDownloadLoopingOrFromAssets() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 0) }
        val players = mutableListOf<MediaPlayer>()
        // Every player created is collected, so the looping flag can be read from the last one.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val activity = open(page)

        // A clip the server lacks: the page hears the download error code, whether it loads or plays it.
        val missing = TestBackend.server.baseUrl() + "/files/missing.mp3"
        activity.bridge().loadAudio(missing)
        // For a download failure, the detail carries the number 30103 in place of a state string.
        assertTrue(waitFor { activity.heard("readingjourney.loadAudioProgress", missing, 30103) })
        // Playing the same missing URL reports the same number on the play event.
        activity.bridge().playAudio(missing)
        assertTrue(waitFor { activity.heard("readingjourney.playAudioProgress", missing, 30103) })

        // A looping clip never ends.
        val loop = clip("c2.mp3")
        // `playAudioControl` takes JSON with the url and an `isLoop` flag.
        activity.bridge().playAudioControl("""{"url":"$loop","isLoop":true}""")
        assertTrue(waitFor { activity.heard("readingjourney.playAudioProgress", loop, "playing") })
        // 2.5 s is past the 1 s length, so a clip that did not loop would have ended by now.
        TestBackend.idleFor(2_500)
        assertTrue(players.last().isLooping)
        assertTrue(activity.heard("readingjourney.playAudioProgress", loop, "playing"))

        // A clip from the app's assets plays without a download.
        val asset = "file:///android_asset/fonts/DIN-Num-Medium.ttf"
        activity.bridge().playAudio(asset)
        assertTrue(waitFor { activity.heard("readingjourney.playAudioProgress", asset, "playing") })
    }
}
