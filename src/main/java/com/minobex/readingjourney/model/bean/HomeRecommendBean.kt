package com.minobex.readingjourney.model.bean

/**
 * Recommended journey books on the home page.
 */
data class HomeRecommendBean(val journeyBooks: List<BookContentBean>)
