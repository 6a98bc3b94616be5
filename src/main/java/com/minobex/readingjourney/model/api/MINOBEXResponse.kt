/*
 * Generic immutable wrapper pairing a payload of any type T with status fields.
 */
package com.minobex.readingjourney.model.api

data class MINOBEXResponse <T>(
    val success: Boolean,
    val errorCode: Int,
    val sysTime: Long,
    val info: String,
    val data: T
)
