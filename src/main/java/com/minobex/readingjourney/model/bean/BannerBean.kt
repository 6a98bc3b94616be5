package com.minobex.readingjourney.model.bean

/**
 * One home banner: the image shown, the page opened on tap, and its title.
 */
data class BannerBean(
    val imgUrl: String,
    val jumpUrl: String?,
    val title: String
)
