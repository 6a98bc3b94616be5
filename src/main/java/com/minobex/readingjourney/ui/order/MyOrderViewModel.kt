/*
 * Loads one page of orders per call, with the page number chosen by the caller. Each result sets
 * exactly one of orderList and errorMsg in a new UiModel.
 */
package com.minobex.readingjourney.ui.order

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.MyOrderListBean
import com.minobex.readingjourney.model.repository.MyOrderRepository

/**
 * 我的订单: one page of orders at a time, or the error that came instead.
 */
class MyOrderViewModel(private val repository: MyOrderRepository) : BaseViewModel() {

    val uiModel = MutableLiveData<UiModel>()

    /**
     * A page that arrives hides the page's loading view before the screen sees it.
     */
    fun getMyOrderList(pageNum: Int) {
        launch {
            when (val result = repository.orderList(pageNum)) {
                is Result.Success -> {
                    // On success the page's loading view hears first. An error skips the page
                    // state and leaves the screen to show errorMsg itself.
                    updateUiState(isSuccess = true)
                    uiModel.value = UiModel(result.data, null)
                }
                is Result.Error -> uiModel.value = UiModel(null, result.errorMsg)
            }
        }
    }

    class UiModel(val orderList: MyOrderListBean?, val errorMsg: String?)
}
