package com.minobex.readingjourney.model.bean

/**
 * The dubbing clip of a journey book, shown before recording starts.
 */
data class DubHomeBean(
    val ename: String,
    val cname: String,
    val coverUrl: String,
    val videoUrl: String,
    /** The clip's background audio (mp3), without the voices. */
    val audioUrl: String,
    val sentences: List<SentencesBean>
)
