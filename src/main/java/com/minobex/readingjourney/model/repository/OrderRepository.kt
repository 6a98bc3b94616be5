/*
 * Wraps the create, pay and confirm order endpoints of the shared Retrofit service. Each public
 * suspend method hands a private request function to saftApiCall with the same error message, and
 * that function passes the service call's result to executeResponse.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.RetrofitClientImpl

class OrderRepository : BaseRepository() {
    /**
     * Both arguments are nullable and go unchanged to the service's orderCreate.
     */
    suspend fun orderCreate(productId: Int?, orderId: Long?) = saftApiCall(
        call = { requestCreateOrder(productId, orderId) },
        errorMessage = "网络错误"
    )

    suspend fun orderPay(orderId: Long, payType: String) = saftApiCall(
        call = { requestOrderPay(orderId, payType) },
        errorMessage = "网络错误"
    )

    suspend fun orderConfirm(orderId: Long) = saftApiCall(
        call = { requestOrderConfirm(orderId) },
        errorMessage = "网络错误"
    )

    private suspend fun requestCreateOrder(productId: Int?, orderId: Long?) =
            executeResponse(RetrofitClientImpl.service.orderCreate(productId, orderId))

    private suspend fun requestOrderPay(orderId: Long, payType: String) =
        executeResponse(RetrofitClientImpl.service.orderPay(orderId, payType))

    /**
     * Calls the service's payConfirm endpoint.
     */
    private suspend fun requestOrderConfirm(orderId: Long) =
        executeResponse(RetrofitClientImpl.service.payConfirm(orderId))
}
