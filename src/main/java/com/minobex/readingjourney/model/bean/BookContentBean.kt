/*
 * Serializable, so a whole book can be put into an Intent or Bundle. isSelect is declared in the
 * body, so equals, hashCode and toString ignore it, and copy() returns an unselected book.
 */
package com.minobex.readingjourney.model.bean

import java.io.Serializable

/**
 * A journey book as the lists, search and detail pages show it. isSelect is local UI state of the
 * favourites screen; select is the same flag under the name AlreadyCollectFrag uses (its setter is
 * renamed on the JVM because isSelect's setter is already setSelect).
 */
data class BookContentBean(
    val id: String,
    val ename: String,
    val cname: String,
    val level: String?,
    val levelDesc: String,
    val tags: List<String>,
    val coverThumbnailUrl: String,
    val isFree: Boolean,
    val isFinished: Boolean,
    val hasBought: Boolean,
    val recommendTime: Int,
    val wordCount: Int,
    val briefVideo: String,
    val learningTime: Long,
    val moduleName: String?,
    val finishTime: Long,
    val dubbingStar: Int,
    val questionTotal: Int,
    val rightAnswerCount: Int
) : Serializable {
    var isSelect: Boolean = false

    /**
     * Only the setter is renamed. The getter compiles to getSelect, which already differs from
     * isSelect's getter, so Kotlin callers see two names for one flag.
     */
    @set:JvmName("setSelectAlias")
    var select: Boolean
        get() = isSelect
        set(value) {
            isSelect = value
        }
}
