/*
 * Update check answer; description may be null, but the download url may not.
 */
package com.minobex.readingjourney.model.bean

data class UpdateData(
    val needUpdate: Boolean,
    val forceUpdate: Boolean,
    val description: String?,
    val androidUpdateUrl: String
)
