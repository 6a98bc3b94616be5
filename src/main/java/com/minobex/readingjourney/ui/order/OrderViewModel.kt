/*
 * Backs the order confirmation in three steps. loadOrderData creates or reopens the order,
 * requestPay fetches the pay data for the chosen pay type, and refreshOrder asks whether the order
 * is paid once the payment app returns. All results share uiState, and each OrderUiState carries
 * just one non-null field, so the screen tells the step by which field is set.
 */
package com.minobex.readingjourney.ui.order

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.OrderConfirmData
import com.minobex.readingjourney.model.bean.OrderPayData
import com.minobex.readingjourney.model.bean.PayConfirmBean
import com.minobex.readingjourney.model.repository.OrderRepository

/**
 * The order confirmation: the order to pay, the pay data for the chosen type and the order's paid
 * state after the payment app answered. Each state sets one field.
 */
class OrderViewModel(private val repository: OrderRepository) : BaseViewModel() {

    val uiState = MutableLiveData<OrderUiState>()

    /**
     * orderId 0 makes a new order of the product; another id opens that unpaid order. An order
     * that can't be had closes the page with the message.
     */
    fun loadOrderData(productId: Int, orderId: Long) {
        launch {
            // The repository takes a nullable order id; e.g. orderId 0 goes as null and 12 goes as
            // 12.
            when (val result = repository.orderCreate(productId, if (orderId == 0L) null else orderId)) {
                is Result.Success -> uiState.value = OrderUiState(orderData = result.data)
                is Result.Error -> uiState.value = OrderUiState(finishMessage = result.errorMsg)
            }
        }
    }

    fun requestPay(orderId: Long, payType: String) {
        launch {
            // A failure here sets errorMessage rather than finishMessage, so the page stays open
            // and the user can try again.
            when (val result = repository.orderPay(orderId, payType)) {
                is Result.Success -> uiState.value = OrderUiState(payData = result.data)
                is Result.Error -> uiState.value = OrderUiState(errorMessage = result.errorMsg)
            }
        }
    }

    /**
     * Asks the server whether the order is paid now.
     */
    fun refreshOrder(orderId: Long) {
        launch {
            when (val result = repository.orderConfirm(orderId)) {
                is Result.Success -> uiState.value = OrderUiState(payResult = result.data)
                is Result.Error -> uiState.value = OrderUiState(errorMessage = result.errorMsg)
            }
        }
    }

    class OrderUiState(
        val orderData: OrderConfirmData? = null,
        val payData: OrderPayData? = null,
        val finishMessage: String? = null,
        val payResult: PayConfirmBean? = null,
        val errorMessage: String? = null
    )
}
