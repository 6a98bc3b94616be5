package com.minobex.readingjourney.model.bean

/**
 * Detail page of a journey book with the state of each study module.
 */
data class JourneyDetailData(
    val favorited: Boolean,
    val moduleStatus: List<JourneyModelBean>,
    val journeyBook: BookContentBean,
    val practiceEntrance: String,
    val readingEntrance: String
)
