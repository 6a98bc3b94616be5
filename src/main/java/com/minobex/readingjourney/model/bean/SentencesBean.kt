package com.minobex.readingjourney.model.bean

/**
 * A sentence of a dubbing clip.
 */
data class SentencesBean(val englishText: String, val chineseText: String)
