package com.minobex.readingjourney.model.bean

/**
 * A sentence to improve, with the stars it got.
 */
data class TolmProveBean(
    val enText: String,
    val cnText: String,
    val star: Int
)
