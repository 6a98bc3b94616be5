package com.minobex.readingjourney.model.bean

/**
 * One activation code used, and what it unlocked.
 */
data class RecordListBean(
    val activeCode: String,
    val activeTime: Long,
    val name: String,
    val coverThumbnailUrl: String,
    val coverThumbnailUrl1: String
)
