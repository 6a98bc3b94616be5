package com.minobex.readingjourney.model.bean

/**
 * A journey book listed under a textbook, with its unit name.
 */
data class JourneyBookBean(
    val id: String,
    val name: String,
    val unitName: String,
    val isBought: Boolean,
    val isFree: Boolean,
    val isFinished: Boolean
)
