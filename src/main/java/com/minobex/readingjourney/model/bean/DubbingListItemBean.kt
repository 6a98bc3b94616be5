package com.minobex.readingjourney.model.bean

import java.io.Serializable

/**
 * One page of the user's dubbings.
 */
data class DubbingListItemBean(
    val content: List<DubbingItemBean>,
    val first: Boolean,
    val last: Boolean
) : Serializable
