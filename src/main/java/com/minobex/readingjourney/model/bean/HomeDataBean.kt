package com.minobex.readingjourney.model.bean

/**
 * Home page: banners and textbook cards.
 */
data class HomeDataBean(
    val ads: List<BannerBean>,
    val books: List<HomeBooks>,
    val bookBoughtCount: Int,
    val bookTotal: Int
)
