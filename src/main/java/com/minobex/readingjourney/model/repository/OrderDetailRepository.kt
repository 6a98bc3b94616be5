/*
 * Deletes, cancels or fetches the details of one order by its id through the shared Retrofit
 * service, handing each response to executeResponse inside saftApiCall so every method returns a
 * Result.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.OrderDetailBean

class OrderDetailRepository: BaseRepository(){
    /**
     * Yields the order's details as an OrderDetailBean, while the other two methods yield a
     * String.
     */
    suspend fun requestOrderDetail(orderId: Long): Result<OrderDetailBean> {
        return saftApiCall(
            call = {
               val response=RetrofitClientImpl.service.orderShow(orderId)
                executeResponse(response)
            },
            errorMessage = "网络错误"
        )
    }

    suspend fun delOrder(orderId: Long): Result<String> {
        return saftApiCall(
            call = {
               val response=RetrofitClientImpl.service.delOrder(orderId)
                executeResponse(response)
            },
            errorMessage = "网络错误"
        )
    }

    /**
     * Same shape as delOrder, differing only in the service endpoint called.
     */
    suspend fun cancelOrder(orderId: Long): Result<String> {
        return saftApiCall(
            call = {
                val response=RetrofitClientImpl.service.cancelOrder(orderId)
                executeResponse(response)
            },
            errorMessage = "网络错误"
        )
    }

}
