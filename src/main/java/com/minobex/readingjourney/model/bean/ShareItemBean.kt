package com.minobex.readingjourney.model.bean

/**
 * A channel of the share panel; shareType is the ShareManager type.
 */
data class ShareItemBean(
    val shareType: Int,
    val itemTitle: String,
    val drawableId: Int
)
