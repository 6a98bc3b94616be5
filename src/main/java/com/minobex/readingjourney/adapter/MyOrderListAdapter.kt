/*
 * Binds each ContentBean into my_order_list_item through convert, which BaseQuickAdapter calls for
 * every row. The tap listener is set once in init and reads the orderId from the adapter's current
 * data at tap time. Because of that, taps still resolve correctly after notifyData replaces the
 * list.
 */
package com.minobex.readingjourney.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.MyOrderListBean.OrdersBean.ContentBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.DateUtil
import com.minobex.readingjourney.util.SpannableTextUtils
import com.minobex.readingjourney.view.OrderDetailHeadView

/**
 * 我的订单列表: number, status, products, price and time of each order; a tap opens the order.
 */
class MyOrderListAdapter(private val context: Context, data: MutableList<ContentBean>) :
    BaseQuickAdapter<ContentBean, BaseViewHolder>(R.layout.my_order_list_item, data) {

    init {
        setOnItemClickListener { _, _, position ->
            ARouterManager.goOrderDetail(context, getData()[position].orderId)
        }
    }

    fun notifyData(list: MutableList<ContentBean>) {
        // Replaces the whole data set through setNewData instead of merging it into the old one.
        setNewData(list)
    }

    override fun convert(helper: BaseViewHolder, item: ContentBean) {
        // Product names are joined with the Chinese enumeration comma, the price gets a yuan sign
        // in front of formatPrice's text, and bookingTime is shown to the minute.
        helper.setText(R.id.orderNumberText, context.getString(R.string.order_number, item.orderNumber))
            .setText(R.id.orderStatusText, context.getString(statusText(item.orderStatus)))
            .setText(R.id.orderProductsText, item.products.joinToString("、") { it.name })
            .setText(R.id.orderPriceText, "￥${SpannableTextUtils.formatPrice(item.orderPrice)}")
            .setText(R.id.orderTimeText, DateUtil.formatTimestamp(item.bookingTime, "yyyy-MM-dd HH:mm"))
    }

    /**
     * Only the unpaid and paid codes have their own texts; every other status, unknown ones
     * included, shows the canceled text.
     */
    private fun statusText(status: String) = when (status) {
        OrderDetailHeadView.ORDER_STATUS_UNPAID -> R.string.wait_pay
        OrderDetailHeadView.ORDER_STATUS_PAID -> R.string.order_finish
        else -> R.string.order_canceled
    }
}
