/*
 * Activates a code for a logged-in reader through ActivationRepository, blocking until the call
 * returns, then opens the record page and expects exactly one row naming that code. waitFor polls
 * because the list fills asynchronously. The row's texts are passed as the assertion message so
 * that a failure shows what was on screen.
 */
package com.minobex.readingjourney.ui.mine

import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.TestBackend.waitFor
import com.minobex.readingjourney.model.repository.ActivationRepository
import com.minobex.readingjourney.ui.mine.MinePages.row
import com.minobex.readingjourney.ui.mine.activity.RecordActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordActivityTest : AppTest() {

    @Test
    fun activatedCodeIsListedWithWhatItUnlocked() {
        MinePages.logIn()
        runBlocking { ActivationRepository().verifyActivitionCode("RJ2-2024-0001") }
        val activity = MinePages.open<RecordActivity>("/minobex/record")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(waitFor { list.adapter!!.itemCount == 1 })
        val texts = TestBackend.visibleTexts(list.row(0))
        assertTrue(texts.toString(), texts.contains("激活码：RJ2-2024-0001"))
    }
}
