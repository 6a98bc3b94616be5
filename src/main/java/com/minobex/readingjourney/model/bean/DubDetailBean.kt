package com.minobex.readingjourney.model.bean

/**
 * One saved dubbing of the user, with the state of the journey book it belongs to.
 */
data class DubDetailBean(
    val dubbing: DubPreBean,
    val hasExpired: Boolean,
    val productOnline: Boolean,
    val shareInfo: ShareDataBean?,
    val journeyBookId: String
)
