package com.minobex.readingjourney.model.bean

/**
 * The splash ad: its image and the page opened on tap.
 */
data class SplashBean(val imgUrl: String, val linkUrl: String?)
