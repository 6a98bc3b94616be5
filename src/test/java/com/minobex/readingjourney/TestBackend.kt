/*
 * Gives Robolectric tests a local backend server and helpers for driving the app against it: it
 * runs the main looper until asynchronous answers arrive, cuts the network, taps views and reads
 * what is on screen. The server starts lazily the first time anything touches server, and that
 * start also sets the system property the app reads for its base url. So every helper that can
 * lead to a request touches server first. waitFor and settle mix looper idling with short real
 * sleeps because replies come from the server's threads and post back to the main looper. AppTest
 * clears per-test app state after each test.
 */
package com.minobex.readingjourney

import android.app.Dialog
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.minobex.readingjourney.download.CacheManager
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The backend stand-in, started once per test JVM, with the app's base url pointed at it before
 * the first request.
 */
object TestBackend {
    val server: BackendServer by lazy {
        // Port 0 lets the OS pick a free port; the property is set inside the same lazy start, so
        // it exists before any caller that touched server makes a request.
        BackendServer.start(0).also { System.setProperty("readingjourney.baseUrl", it.baseUrl()) }
    }

    /**
     * Runs the main looper, which also runs what the backend's answers posted to it, until [done]
     * holds or ten seconds pass.
     */
    fun waitFor(done: () -> Boolean): Boolean {
        // Touching the lazy property starts the server if nothing has yet, so a wait never runs
        // without a backend.
        server
        val end = System.currentTimeMillis() + 10_000
        // Each pass idles, checks, then sleeps 20 ms of real time so replies from other threads
        // can post; a reply arriving after 300 ms is seen on about the sixteenth pass. After 10
        // 000 ms it returns false instead of throwing, so callers assert on the result.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * Runs the main looper for [millis] of real time, so answers from the backend arrive.
     */
    fun settle(millis: Long = 2_000) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Moves the looper's clock forward by millis without sleeping and runs the delayed posts that
     * fall due in that span; idleFor(0) runs only what is already due.
     */
    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Runs [during] with the device's network gone, so the app's requests fail as they do offline.
     */
    fun offline(during: () -> Unit) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        // Kept so the finally block puts back the same network even when during throws an
        // assertion error.
        val network = manager.activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        try {
            during()
        } finally {
            connectivity.setActiveNetworkInfo(network)
        }
    }

    /**
     * A person's tap on [view]: a touch at its centre, given to its window, so whatever is shown
     * there gets it. A view not shown, or of no size, can't be tapped.
     */
    fun tap(view: View) {
        // Fails with a message rather than sending a touch to a hidden or zero-sized view, where
        // it would land nowhere.
        check(view.isShown && view.width > 0 && view.height > 0) { "$view is not on screen to tap" }
        // Coordinates are relative to the window because the events go to the root view, which
        // passes them by position to whatever is on top there; a 100x40 view at (20, 300) is
        // tapped at (70, 320).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        // Down and up share one timestamp and one point, so they form a click with no movement.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        // Runs the click handlers and whatever they posted before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null once the latest dialog is dismissed, so a closed dialog is not taken for the one on
     * screen.
     */
    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * The texts a person sees in [view]: every shown TextView's text.
     */
    fun visibleTexts(view: View): List<String> = when {
        // A hidden group hides all of its children, so the recursion stops here; INVISIBLE and
        // GONE both count as not shown.
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are dropped, so empty labels never appear in the lists that tests compare.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * Each test starts the app anew, so the Koin container App.onCreate started ends with the test.
 */
abstract class AppTest {
    @After
    fun stopApp() {
        // Koin's global context still holds this test's app, and starting Koin again in the next
        // test's App.onCreate would fail without this.
        stopKoin()
        // The cache manager keeps the app it was made with: the next test's app makes its own.
        CacheManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
