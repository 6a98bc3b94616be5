/*
 * Checks `BusHelper`'s keyed message bus. A lifecycle-bound observer and a forever observer each
 * get, in order, only the messages posted on their own key. A removed observer gets nothing
 * further.
 */
package com.minobex.readingjourney.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.minobex.readingjourney.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BusTest : AppTest() {

    @Test
    fun messageReachesObserversOfItsKeyUntilRemoved() {
        // A minimal owner whose registry is set to RESUMED, so `observe` delivers at once. An
        // observer whose owner is not at least STARTED would receive nothing.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        // As the bookshelf tab (once BusHelperKt.BusEvent) observes what login (once BusEvent) and
        // settings (BusMsg) post.
        val loginStates = mutableListOf<Any>()
        BusHelper.observe("loginLogout", owner, Observer<BusHelper.BusMsg> { loginStates.add(it.msg) })
        // As a dubbing row observes the dubbing screen's key (once MessageBus) until removeBus.
        val rowCodes = mutableListOf<Int>()
        val row = Observer<BusHelper.BusMsg> { rowCodes.add(it.type) }
        BusHelper.observeForever("DubRecordDetailActivity", row)

        // Two back-to-back posts on one key both arrive, so each message is delivered, not just
        // the latest value.
        BusHelper.post("loginLogout", BusHelper.BusMsg(10018, true))
        BusHelper.post("loginLogout", BusHelper.BusMsg(10018, false))
        BusHelper.post("DubRecordDetailActivity", BusHelper.BusMsg(10001, -1))
        BusHelper.removeObserver("DubRecordDetailActivity", row)
        // This post comes after removal, which is why 10006 is missing from `rowCodes`.
        BusHelper.post("DubRecordDetailActivity", BusHelper.BusMsg(10006, 0))

        assertEquals(listOf<Any>(true, false), loginStates)
        assertEquals(listOf(10001), rowCodes)
    }
}
