/*
 * Signs a new user in against the backend test server, then opens the dubbing home for book 101
 * and waits until the screen shows the clip's title and first sentence. Tapping start must raise a
 * loading dialog and later dismiss it. By then the clip's video has been copied locally byte for
 * byte, and its background has been decoded to PCM about 9 s long. The login has to come first,
 * because the screen's requests go out under the stored access token.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.RegisterRepository
import com.minobex.readingjourney.util.DubbingAudioManager
import com.minobex.readingjourney.util.SPDelegate
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DubHomeActivityTest : AppTest() {
    /**
     * loggedIn assigns the registered user's token to this property, which holds it under the
     * "access_token" key.
     */
    private var accessToken by SPDelegate("access_token", "")

    private fun loggedIn() = runBlocking {
        // The eight digits come from nanoTime modulo 10^8, zero-padded, so each run gets a new
        // number: 1234567890123 gives 67890123, which makes the phone "13967890123".
        val phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000)
        val repository = RegisterRepository()
        repository.getSmsCode(phone)
        // The SMS code is read back from the test server. The !! fails the test if no code was
        // sent to this number.
        val code = TestBackend.server.lastSmsCode(phone)!!
        // The cast throws if registration did not return Result.Success, so a failed sign-up stops
        // the test here.
        accessToken = (repository.register(phone, "secret1", code) as Result.Success).data!!.accessToken
    }

    @Test
    fun startKeepsTheClipVideoAndItsBackgroundAsPcm() {
        // Touches TestBackend.server before any request is made, as Dubbing.logIn also does.
        TestBackend.server
        loggedIn()
        val intent = Intent().putExtra("bookId", "101")
        val activity = Robolectric.buildActivity(DubHomeActivity::class.java, intent).setup().get()
        // waitFor polls until the title loaded from the backend appears.
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.tvDubTitle).text == "The Little Red Hen" })
        assertTrue(TestBackend.visibleTexts(activity.window.decorView).contains("Who will help me plant the wheat?"))

        // The background PCM is deleted so that the length check below can only pass if the start
        // tap wrote it again. A 9 s file is 9 × 44100 × 4 = 1,587,600 bytes, and the 0.2 s
        // tolerance allows ±35,280 bytes.
        val pcm = File(DubbingAudioManager.getOriginAssignPcmPath("101")!!)
        pcm.delete()
        activity.findViewById<View>(R.id.tvStartDub).performClick()
        // The loading dialog stays up while the files are made.
        assertTrue(waitFor { TestBackend.latestDialog() != null })
        assertTrue(waitFor { TestBackend.latestDialog() == null })

        // The bytes the backend serves for clip c1, read straight from its resources, are the
        // reference for the local copy.
        val served = BackendServer::class.java.getResourceAsStream("/files/video/c1.mp4")!!.readBytes()
        assertArrayEquals(served, File(DubbingAudioManager.getCurrentVideoAssignPath()!!).readBytes())
        // The background (9 s, 44.1 kHz stereo, 16 bit) decoded whole: 4 bytes a sample frame.
        assertEquals(9.0, pcm.length() / (44100.0 * 4), 0.2)
    }
}
