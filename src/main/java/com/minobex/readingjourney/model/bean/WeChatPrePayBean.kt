package com.minobex.readingjourney.model.bean

/**
 * The fields of a WeChat pay request.
 */
data class WeChatPrePayBean(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    val packageStr: String,
    val noncestr: String,
    val timestamp: String,
    val sign: String
)
