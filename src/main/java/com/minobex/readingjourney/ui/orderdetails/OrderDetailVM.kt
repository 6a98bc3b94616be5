/*
 * Loads one order and, while it is unpaid, runs a countdown to its payment deadline. The time left
 * is the server's deadline minus the server's own clock, so a wrong phone clock doesn't shift it.
 * At zero the order is loaded again. Cancel and delete go through one helper that also tells my
 * orders to refresh. clearOrderDetail must be called when the screen leaves, or the loop keeps
 * running.
 */
package com.minobex.readingjourney.ui.orderdetails

import androidx.lifecycle.MutableLiveData
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.OrderDetailBean
import com.minobex.readingjourney.model.repository.OrderDetailRepository
import com.minobex.readingjourney.util.BusConstants
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.DateUtil
import com.minobex.readingjourney.view.OrderDetailHeadView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * 订单详情: the order, the time left to pay an unpaid one (counted down each second, from the
 * server's clock) and the outcome of a cancel or delete.
 */
class OrderDetailVM(private val repository: OrderDetailRepository) : BaseViewModel() {

    val orderDetail = MutableLiveData<OrderDetailBean>()
    val expireTime = MutableLiveData<String>()
    val actionResult = MutableLiveData<OrderActionResult>()

    private var countDown: Job? = null

    fun loadOrder(orderId: Long) {
        launch {
            when (val result = repository.requestOrderDetail(orderId)) {
                is Result.Success -> result.data?.let {
                    orderDetail.value = it
                    // Any earlier countdown is stopped first, so a reload never leaves two loops
                    // writing expireTime. It also stops when the order is no longer unpaid.
                    countDown?.cancel()
                    if (it.orderStatus == OrderDetailHeadView.ORDER_STATUS_UNPAID) {
                        startCountDown(orderId, it.payExpireTime - result.sysTime)
                    }
                }
                is Result.Error -> updateUiState(errorMsg = result.errorMsg)
            }
        }
    }

    /**
     * Shows the time left each second; at zero the order is loaded again, and the server gives it
     * cancelled.
     */
    private fun startCountDown(orderId: Long, left: Long) {
        countDown = launch {
            var millis = left
            // Counts down in whole seconds from left; e.g. 2500 shows 2500, 1500 and 500 ms, then
            // the zero clock, then the reload. A left of zero or less skips the loop and reloads
            // at once.
            while (millis > 0) {
                expireTime.value = DateUtil.formatMillisAsClock(millis)
                delay(1000)
                millis -= 1000
            }
            expireTime.value = DateUtil.formatMillisAsClock(0)
            loadOrder(orderId)
        }
    }

    fun deleteOrder(orderId: Long) = changeOrder(OrderActionResult(deleted = true)) { repository.delOrder(orderId) }

    fun cancelOrder(orderId: Long) = changeOrder(OrderActionResult(canceled = true)) { repository.cancelOrder(orderId) }

    /** Once [change] is done, my orders reload and the screen hears [done]; an error is shown. */
    private fun changeOrder(done: OrderActionResult, change: suspend () -> Result<Any>) {
        launch {
            when (val result = change()) {
                is Result.Success -> {
                    BusHelper.post(BusConstants.BUS_ORDER_REFRESH, BusHelper.BusMsg(BusConstants.EVENT_CODE_10023, ""))
                    // actionResult is set only on success and only after the bus post; a failure
                    // shows its message through the dialog state instead.
                    actionResult.value = done
                }
                is Result.Error -> loadingDialogState.value = DialogState(errorMsg = result.errorMsg)
            }
        }
    }

    /**
     * The screen is going: the countdown stops.
     */
    fun clearOrderDetail() {
        countDown?.cancel()
    }

    class OrderActionResult(val deleted: Boolean? = null, val canceled: Boolean? = null)
}
