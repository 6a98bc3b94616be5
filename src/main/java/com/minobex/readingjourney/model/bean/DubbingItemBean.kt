/*
 * canEdit and isDelete live in the body, so equals and hashCode ignore them and copy() resets both
 * to false.
 */
package com.minobex.readingjourney.model.bean

import java.io.Serializable

/**
 * One row of "my dubbing". canEdit and isDelete are local UI state.
 */
data class DubbingItemBean(
    val id: String,
    val ename: String,
    val levelDesc: String,
    val coverThumbnailUrl: String,
    val star: Int,
    val updateTime: Long
) : Serializable {
    var canEdit: Boolean = false
    var isDelete: Boolean = false
}
