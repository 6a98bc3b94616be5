/*
 * Builds the result page straight from the extras of a last module with no module after it, and
 * checks that its next button closes the page without starting anything.
 */
package com.minobex.readingjourney.ui.journeyresult

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.minobex.readingjourney.AppTest
import com.minobex.readingjourney.R
import com.minobex.readingjourney.ui.journeydetails.Journeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JourneyResultActivityTest : AppTest() {

    /** The extras the detail page puts for the last module of a book without dubbing. */
    @Test
    fun nextModuleAfterTheLastModuleOnlyClosesTheResult() {
        // An empty nextType marks that no module follows, while nextParam still holds the book id.
        val intent = Intent(RuntimeEnvironment.getApplication(), JourneyResultActivity::class.java)
            .putExtra("currentType", "PRACTICE").putExtra("nextType", "")
            .putExtra("currentParam", "http://127.0.0.1/files/practice.html?id=103").putExtra("nextParam", "103")
            .putExtra("message", "答对 4 题").putExtra("bookId", "103")
        val activity = Robolectric.buildActivity(JourneyResultActivity::class.java, intent).setup().get()
        // The title is chosen by currentType, and the message extra becomes the description.
        assertEquals("恭喜你完成了主题练习", activity.findViewById<TextView>(R.id.resultTitle).text.toString())
        assertEquals("答对 4 题", activity.findViewById<TextView>(R.id.resultDesc).text.toString())

        activity.findViewById<View>(R.id.nextBtn).performClick()
        // Starting nothing and finishing the page is the whole effect of the tap.
        assertNull(Journeys.nextStarted())
        assertTrue(activity.isFinishing)
    }
}
