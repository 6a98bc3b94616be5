/*
 * Checks that ScoreUtils.toRating gives the score over twenty, rounded half up: 9 gives 0, 10
 * gives 1, 49 gives 2, 50 gives 3.
 */
package com.minobex.readingjourney.manager

import org.junit.Assert.assertEquals
import org.junit.Test

class ScoreUtilsTest {
    @Test
    fun oneStarForEachTwentyPointsRounded() {
        assertEquals(listOf(0, 0, 1, 2, 3, 4, 5), listOf(0, 9, 10, 49, 50, 89, 100).map { ScoreUtils.toRating(it).toInt() })
    }
}
