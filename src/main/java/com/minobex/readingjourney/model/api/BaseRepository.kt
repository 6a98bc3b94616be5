/*
 * Base for repositories that turn network calls into Result values: saftApiCall converts any
 * thrown exception into an error Result. executeResponse maps a MINOBEXResponse envelope to
 * Success or Error and runs an optional callback first.
 */
package com.minobex.readingjourney.model.api

import com.android.readingjourney.App
import com.minobex.readingjourney.util.NetWorkUtils
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

open class BaseRepository {

    /**
     * 安全的调用接口
     * @param call 调用接口协程
     * @param errorMessage 接口调用异常提示语
     */
    suspend fun <T : Any> saftApiCall(
        call: suspend () -> Result<T>,
        errorMessage: String
    ): Result<T> {
        return try {
            call()
        } catch (e: Exception) {
            // A reachable network with a non-timeout exception yields code 3001; no network, or
            // any SocketTimeoutException, yields 3000.
            if (NetWorkUtils.isNetworkAvailable(App.instance) && e !is SocketTimeoutException) {
                Result.Error("请求异常,请稍后重试", 3001)
            } else {
                Result.Error("当前网络不畅，请检查您的网络设置!", 3000)
            }
        }
    }

    /**
     * 处理返回值
     * @param successBlock 成功需要处理的代码块
     * @param errorBlock 失败需要处理的代码块
     */
    suspend fun <T : Any> executeResponse(
        response: MINOBEXResponse<out T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): Result<T> {
        return coroutineScope {
            if (!response.success) {
                // The callback finishes inside this coroutineScope before the Result is built and
                // returned.
                errorBlock?.let { it() }
                // Null or empty info falls back to a message carrying the code, so errorCode 500
                // gives 未知错误(500).
                Result.Error(
                    if (response.info.isNullOrEmpty())
                        "未知错误(${response.errorCode})"
                    else response.info, response.errorCode
                )
            } else {
                successBlock?.let { it() }
                // sysTime is multiplied by 1000, so a sysTime of 12 is stored as 12000.
                Result.Success(response.data, response.sysTime * 1000)
            }
        }
    }


}
