/*
 * Tests the welcome screen's first run. On first launch it shows an agreement dialog, and
 * accepting it reveals the splash ad with a skip label counting down to 0. Later launches skip the
 * dialog. Declining instead opens a second dialog, and leaving from that one finishes the screen
 * without starting another.
 */
package com.minobex.readingjourney.ui.welcome

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.minobex.readingjourney.R
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.latestDialog
import com.minobex.readingjourney.TestBackend.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelComeActivityTest : AppTest() {

    private fun launch() = Robolectric.buildActivity(WelComeActivity::class.java).setup().get()

    @Test
    fun firstLaunchShowsAgreementThenSplashAdAndCountsDown() {
        // Reading the server makes sure the backend exists before the screen's requests.
        TestBackend.server
        val activity = launch()
        val agreement = latestDialog()!!
        assertTrue(TestBackend.visibleTexts(agreement.window!!.decorView).any { it.contains("用户服务协议") })

        // The right button accepts the agreement.
        agreement.findViewById<View>(R.id.right).performClick()
        assertTrue(waitFor { activity.findViewById<ImageView>(R.id.splashAd).visibility == View.VISIBLE })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.welLogo).visibility)
        // The countdown starts at 3 and ticks once a second.
        assertEquals("跳过 3", activity.findViewById<TextView>(R.id.jumpAd).text.toString())

        // Within four seconds, one tick a second (a tick can land just past the third second).
        val label = { activity.findViewById<TextView>(R.id.jumpAd).text.toString() }
        // Steps the looper in 100 ms slices, at most 40 of them (4 s). Once the label reads 0, the
        // remaining rounds do nothing.
        repeat(40) { if (label() != "跳过 0") TestBackend.idleFor(100) }
        assertEquals("跳过 0", label())
        // The agreement is asked once: the next launch goes straight to the splash.
        launch()
        assertNull(latestDialog())
    }

    @Test
    fun declineShowsMustReadDialogAndItsExitFinishes() {
        val activity = launch()
        // The left button declines the agreement.
        latestDialog()!!.findViewById<View>(R.id.left).performClick()
        val mustRead = latestDialog()!!
        assertTrue(TestBackend.visibleTexts(mustRead.window!!.decorView).any { it.contains("隐私保护政策") })

        mustRead.findViewById<View>(R.id.left).performClick()
        assertTrue(activity.isFinishing)
        // The screen finishes and starts nothing next, so leaving from this dialog quits.
        assertTrue(shadowOf(activity).nextStartedActivity == null)
    }
}
