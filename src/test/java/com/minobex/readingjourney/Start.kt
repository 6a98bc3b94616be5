/*
 * Runs the app once from a test method and reports what ends up on screen. The scoring server
 * starts before the class so the voice engine can reach it, and each step waits for the backend's
 * answers before the next one. Every change of screen goes through started(), which takes the next
 * started intent, and open(), which builds that activity. The last screen, and a dialog only if it
 * belongs to that screen, are printed as texts and drawn into one PNG.
 */
package com.minobex.readingjourney

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.minobex.scoring.ScoringServer
import com.minobex.readingjourney.ui.welcome.WelComeActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): the app under Robolectric against the stand-ins of its servers, as
 * Android starts it: the Application, then the launcher activity; with -Droute=..., that route
 * after the launcher; with -Dtap=<view ids>, a tap on each view in turn, going on in the screen a tap
 * opens. It prints the texts shown and writes
 * a picture of the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    /**
     * Port 8115 matches the default of sybelio.voice.port in AppConfig.
     */
    companion object {
        /** Before the app starts: the voice engine looks its hosts up at start (app/pom.xml's sybelio.voice.*). */
        @BeforeClass @JvmStatic
        fun startScoring() = println("Scoring stand-in on port " + ScoringServer.start(8115).port())
    }

    @Test
    fun start() {
        println("Backend stand-in at " + TestBackend.server.baseUrl())
        // setup() takes the activity through create, start, resume and becoming visible, as a
        // launch would.
        var activity: Activity = Robolectric.buildActivity(WelComeActivity::class.java).setup().get()
        TestBackend.settle()
        val route = System.getProperty("route")
        if (!route.isNullOrEmpty()) {
            ARouter.getInstance().build(route).navigation(activity)
            // started() looks in both the application's queue and the activity's queue, since the
            // intent can land on either.
            activity = open(started(activity) ?: error("No screen for route $route"))
        }
        // Names are split on commas and empty ones are dropped, so "-Dtap=a,,b" taps a and then b.
        System.getProperty("tap")?.split(',')?.filter { it.isNotEmpty() }?.forEach { name ->
            // Screens started before this tap are not its own.
            while (started(activity) != null) continue
            // As a person taps it: the view of that id on the dialog shown, else on the screen.
            val id = activity.resources.getIdentifier(name, "id", activity.packageName)
            // If the shown dialog lacks that view, the activity's view of that id is tapped
            // instead.
            TestBackend.tap(TestBackend.latestDialog()?.findViewById(id) ?: activity.findViewById(id))
            TestBackend.settle()
            // A tap that opens a screen goes on there, as on a device.
            started(activity)?.takeIf { it.component != null }?.let { activity = open(it) }
        }
        val screen = activity.window.decorView
        // generateSequence follows baseContext through ContextWrappers until a context that is not
        // one, so a dialog left over from an earlier screen is not shown.
        val dialog = TestBackend.latestDialog()
            ?.takeIf { shown -> generateSequence(shown.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }
            ?.window?.decorView
        println("Screen: " + activity.javaClass.simpleName)
        TestBackend.visibleTexts(screen).forEach { println("  " + it) }
        dialog?.let { println("Dialog:"); TestBackend.visibleTexts(it).forEach { text -> println("  " + text) } }

        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(picture)
        screen.draw(canvas)
        dialog?.let { draw(canvas, it, screen) }
        // -Dscreenshot overrides the default path, and absoluteFile makes the printed path
        // complete.
        val file = File(System.getProperty("screenshot", "target/screen.png")).absoluteFile
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: $file")
    }

    /**
     * Checks the application's queue first; each call removes the intent it returns.
     */
    private fun started(activity: Activity): Intent? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(activity).nextStartedActivity

    /** The screen [intent] starts, once the backend's answers are in. */
    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        TestBackend.settle()
        return activity
    }

    private fun draw(canvas: Canvas, dialog: View, screen: View) {
        // Dims the whole screen with black at alpha 0x80 of 0xFF, behind the dialog.
        canvas.drawARGB(0x80, 0, 0, 0)
        canvas.save()
        // Centres the dialog: a 1080x1920 screen and an 800x400 dialog give an offset of (140,
        // 760). save and restore keep the shift from lasting beyond this draw.
        canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
        dialog.draw(canvas)
        canvas.restore()
    }
}
