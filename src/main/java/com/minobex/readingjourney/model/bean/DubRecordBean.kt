package com.minobex.readingjourney.model.bean

/**
 * The clip and its sentences for the recording screen.
 */
data class DubRecordBean(
    val videoUrl: String,
    val coverUrl: String,
    val sentences: MutableList<SenRecordBean>
)
