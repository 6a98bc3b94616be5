/*
 * Success may carry null data. Error extends Result<Nothing>, so it fits any Result<T>.
 */
package com.minobex.readingjourney.model.api

/**
 * A repository call's outcome: the response data with the server time in milliseconds, or the
 * error text and code.
 */
sealed class Result<out T : Any> {

    data class Success<out T : Any>(val data: T?, val sysTime: Long) : Result<T>()

    data class Error(val errorMsg: String, val errorCode: Int) : Result<Nothing>()
}
