/*
 * Share title, text and link; Serializable so it can travel inside SaveExtrasBean.
 */
package com.minobex.readingjourney.model.bean

import java.io.Serializable

data class ShareDataBean(
    val shareTitle: String,
    val shareContent: String,
    val shareUrl: String
) : Serializable
