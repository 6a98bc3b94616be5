package com.minobex.readingjourney.model.bean

/**
 * Evaluation of a recorded dubbing: overall stars, star per aspect in resultMap (fluency,
 * integrity, pronunciation) and the sentences to improve.
 */
data class DubPreBean(
    val coverUrl: String,
    val videoUrl: String,
    val star: Int,
    val resultMap: Map<String, Int>,
    val toImproveList: List<TolmProveBean>?
)
