package com.minobex.readingjourney.model.bean

import java.io.Serializable

/**
 * What the share panel needs after a dubbing is saved.
 */
data class SaveExtrasBean(
    val shareInfo: ShareDataBean,
    val cname: String,
    val coverUrl: String,
    val ename: String
) : Serializable
