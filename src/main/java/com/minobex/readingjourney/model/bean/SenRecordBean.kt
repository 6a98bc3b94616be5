/*
 * Holds one dubbing sentence's fixed text and timings, plus the mutable state of its recording.
 */
package com.minobex.readingjourney.model.bean

/**
 * One sentence to dub; voiceStart and voiceEnd are "HH:mm:ss,SSS" in the clip. The vars hold the
 * user's recording and its scores. Every parameter has a default so Gson uses the no-argument
 * constructor and the vars start initialised.
 */
data class SenRecordBean(
    val rank: Int = 0,
    val englishText: String = "",
    val chineseText: String = "",
    val voiceStart: String = "",
    val voiceEnd: String = ""
) {
    /**
     * These body vars sit outside the primary constructor, so data-class equals, hashCode, copy
     * and toString ignore them.
     */
    var recordFilePath: String = ""
    var recordServerUrl: String = ""
    var businessLevel: String = ""
    var questionScore: Int = 0
    var recordPercentScore: Double = 0.0
    var fluency: Int = 0
    var integrity: Int = 0
    var pronunciation: Int = 0
    var showConsView: Boolean = false
}
