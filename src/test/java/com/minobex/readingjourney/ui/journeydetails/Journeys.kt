/*
 * Shared helpers for the journey tests. Each account is registered through RegisterRepository with
 * the SMS code read back from the server, and its token is saved so that screens opened afterwards
 * act as that user. Products are bought and modules finished through the repositories, and the
 * view helpers read attached list rows, toasts, window texts and started intents.
 */
package com.minobex.readingjourney.ui.journeydetails

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.R
import com.minobex.readingjourney.TestBackend
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.OrderConfirmData
import com.minobex.readingjourney.model.repository.DubMediaRepository
import com.minobex.readingjourney.model.repository.OrderRepository
import com.minobex.readingjourney.model.repository.RegisterRepository
import com.minobex.readingjourney.util.SPDelegate
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A reader on the backend stand-in, made and served through the app's own repositories, and what
 * the journey screens show.
 */
object Journeys {
    /**
     * Seeded from the clock so that numbers differ between runs; each account takes the next
     * value.
     */
    private var next = System.nanoTime() % 100_000_000
    private var accessToken by SPDelegate("access_token", "")

    /** A new account, logged in as the app keeps a login. */
    fun loggedIn() = runBlocking {
        TestBackend.server
        // Always 11 digits: 138 followed by eight zero-padded digits, so next = 42 gives
        // 13800000042.
        val phone = "138" + String.format("%08d", next++ % 100_000_000)
        val repository = RegisterRepository()
        repository.getSmsCode(phone)
        // The code is read from the server's record of what it sent for that phone.
        val code = TestBackend.server.lastSmsCode(phone)!!
        accessToken = (repository.register(phone, "secret1", code) as Result.Success).data!!.accessToken
    }

    /** The product bought and paid, as after a payment. */
    fun buy(productId: Int) = runBlocking {
        // Throws a ClassCastException if the order isn't created.
        val order = (OrderRepository().orderCreate(productId, null) as Result.Success).data as OrderConfirmData
        TestBackend.server.markPaid(order.orderId)
    }

    /** A study module finished, as its screen reports it. */
    fun finish(bookId: String, module: String) = runBlocking { DubMediaRepository().loadData(bookId, module) }

    /**
     * Reads the text of the app's custom toast layout; null when no toast was shown or the toast
     * lacks that view.
     */
    fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text?.toString()

    /** The texts of each row of the list, in order. */
    fun rows(list: RecyclerView): List<List<String>> =
        (0 until list.childCount).map { TestBackend.visibleTexts(list.getChildAt(it)) }

    /**
     * The first attached row whose visible texts include the text; throws NoSuchElementException
     * when none does.
     */
    fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { TestBackend.visibleTexts(it).contains(text) }

    /** The next screen started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Every visible text under the window's decor view.
     */
    fun Activity.texts() = TestBackend.visibleTexts(window.decorView)
}
