package com.minobex.readingjourney.model.bean

/**
 * A reading level of the library filter.
 */
data class LevelBean(val id: Int, val name: String)
