package com.minobex.readingjourney.manager

/**
 * Stars for a sentence's score.
 */
object ScoreUtils {
    /** A 0-100 score as 0-5 stars, one star for each 20 points, rounded. */
    fun toRating(score: Int): Number = Math.round(score / 20f)
}
