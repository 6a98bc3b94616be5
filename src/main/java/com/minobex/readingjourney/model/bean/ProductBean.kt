package com.minobex.readingjourney.model.bean

/**
 * A product for sale (a set of journey books valid for validity days, 0 = no limit), with the
 * user's purchase when bought.
 */
data class ProductBean(
    val id: Int,
    val name: String,
    val coverThumbnailUrl: String,
    val coverThumbnailUrl1: String,
    val price: Float,
    val validity: Int,
    val journeyBookTotal: Int,
    val bookTotal: Int,
    val readBookCount: Int,
    val buyTime: Long,
    val expireTime: Long,
    val hasExpired: Boolean,
    val online: Boolean
)
