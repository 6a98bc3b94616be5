/*
 * Loads one page of the order list through the shared Retrofit service. orderList wraps the
 * private request in saftApiCall, and the request gives the service reply to executeResponse to
 * build the Result.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.MyOrderListBean

class MyOrderRepository :BaseRepository(){


    /**
     * pageNum goes to the service unchanged, and no range check happens here.
     */
    suspend fun orderList(pageNum:Int):Result<MyOrderListBean>{
        return saftApiCall({ requestMyOrderList(pageNum)}, "网络错误")
    }

    private suspend fun requestMyOrderList(pageNum:Int):Result<MyOrderListBean>{
        val response =RetrofitClientImpl.service.orderList(pageNum)
        return executeResponse(response)
    }
}
