/*
 * create blocks on OrderRepository.orderCreate with null as the second argument and returns the
 * new order id. The cast and !! make any error or empty reply fail the calling test at once.
 */
package com.minobex.readingjourney.ui.order

import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.repository.OrderRepository
import kotlinx.coroutines.runBlocking

/**
 * Orders of the logged-in reader, made through the app's own repository as the confirm page makes
 * them.
 */
object Orders {
    fun create(productId: Int): Long =
        runBlocking { (OrderRepository().orderCreate(productId, null) as Result.Success).data!!.orderId }
}
