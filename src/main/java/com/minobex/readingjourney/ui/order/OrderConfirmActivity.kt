/*
 * Shows an order confirmation screen and starts payment for the order. initData asks the view
 * model to load the order, and each uiState emission comes back to startObserver: order data
 * rebuilds the list in refreshData, pay data goes to goPayMethod, and a pay result opens the
 * result page. The pay button and the adapter's payTypeSelect callback share payType, so the
 * channel chosen in the list decides which payment SDK goPayMethod calls. The SDK reports back
 * through onReuslt, which asks the view model to refresh the order, and that refresh produces the
 * pay result.
 */
package com.minobex.readingjourney.ui.order

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.OrderConfirmAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.OrderConfirmData
import com.minobex.readingjourney.model.bean.OrderPayData
import com.minobex.readingjourney.model.bean.OrderTitleBean
import com.minobex.readingjourney.model.bean.PayTypeBean
import com.minobex.readingjourney.pay.ALIPayManager
import com.minobex.readingjourney.pay.OnPayResultListener
import com.minobex.readingjourney.pay.WXPayManager
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.SpannableTextUtils
import com.minobex.readingjourney.util.toast
import kotlinx.android.synthetic.main.order_confirm_activity.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/orderconfirm", extras = 1)
class OrderConfirmActivity : BaseVMActivity<OrderViewModel>(), OnPayResultListener, OrderConfirmCallBack {
    /**
     * The adapter is built on this same list instance, so every change here must be followed by a
     * notify call on orderAdapter.
     */
    private var list: MutableList<OrderConfirmMultipleEntity> = mutableListOf()
    private val orderAdapter by lazy {
        OrderConfirmAdapter(list, this, true)
    }

    /**
     * A value of 0 is treated as a new order in refreshData, which then posts a refresh to the
     * order list.
     */
    private val orderId: Long by lazy { intent.getLongExtra("orderId", 0) }
    private val productId: Int by lazy { intent.getIntExtra("productId", 0) }
    private val source by lazy { intent.getStringExtra("source") ?: "" }
    private var orderData: OrderConfirmData? = null
    /**
     * Starts as aliPay to match the Alipay row that refreshData marks as selected.
     */
    private var payType = "aliPay"

    override fun initViewModel(): OrderViewModel = getViewModel()

    override fun initTitleBarTitle(): String = "订单确认"

    override fun getLayoutResId() = R.layout.order_confirm_activity

    override fun initView() {
        initRecycleView()

        payBtn.setOnClickListener {
            if (payType.isBlank()) {
                toast(this, "请选择支付类型")
            } else {
                // Before the order has arrived there is nothing to pay yet.
                orderData?.let { mViewModel.requestPay(it.orderId, payType) }
            }
            // 统计支付按钮点击
            AnalyticsEvents.onEvent(
                this, AnalyticsEvents.paymentButtonEvent, mapOf(
                    AnalyticsEvents.goodIdParam to productId,
                    AnalyticsEvents.paymentChannelParam to payType
                )
            )
        }

        totalPrice.typeface = SpannableTextUtils.getDinTypeface(this)
    }

    override fun initData() {
        mViewModel.loadOrderData(productId, orderId)
    }

    private fun initRecycleView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = orderAdapter
    }

    override fun startObserver() {
        // Each field is checked on its own, so one emission can act on several of them; the
        // payResult branch reads orderData!!, so an earlier emission must already have delivered
        // the order.
        mViewModel.uiState.observe(this, Observer { state ->
            state.orderData?.let {
                orderData = it
                refreshData()
            }
            state.payData?.let {
                goPayMethod(it)
            }
            state.finishMessage?.let {
                toast(this, it)
                finish()
            }
            state.payResult?.let {
                ARouterManager.goPayResult(this@OrderConfirmActivity, it.hasPaid, orderData!!.orderId, productId, source)
                finish()
            }
            state.errorMessage?.let {
                toast(this, it)
            }
        })
    }

    /**
     * Rebuilds the whole list in this order: product rows (type 1), three price rows (type 2),
     * Alipay and WeChat rows (type 3), then a placeholder (type 4). For example, two products give
     * 8 entries, and clearing first keeps repeat emissions from duplicating rows.
     */
    fun refreshData() {
        list.clear()
        // 新订单时通知订单列表刷新
        if (orderId == 0L) BusHelper.post("myOrderRefresh",
            BusHelper.BusMsg(10023, ""))
        // 商品信息
        if (orderData!!.products != null && orderData!!.products.isNotEmpty()) {
            orderData!!.products.forEach {
                list.add(OrderConfirmMultipleEntity(1, it))
            }
        }
        // 订单总金额
        list.add(
            OrderConfirmMultipleEntity(
                2,
                OrderTitleBean(
                    getString(R.string.order_price_total),
                    1,
                    false,
                    orderData!!.totalPrice,
                    false
                )
            )
        )
        // 优惠金额
        list.add(
            OrderConfirmMultipleEntity(
                2,
                OrderTitleBean(
                    getString(R.string.reduced_price),
                    2,
                    true,
                    orderData!!.reducedPrice,
                    true
                )
            )
        )
        // 最后需要支付的金额
        list.add(
            OrderConfirmMultipleEntity(
                2,
                OrderTitleBean(
                    getString(R.string.final_price),
                    3,
                    true,
                    orderData!!.finalPrice,
                    false
                )
            )
        )
        // 支付宝支付
        list.add(
            OrderConfirmMultipleEntity(
                3,
                PayTypeBean(getString(R.string.ali_pay), "aliPay", 1, true)
            )
        )
        // 微信支付
        list.add(
            OrderConfirmMultipleEntity(
                3,
                PayTypeBean(getString(R.string.wechat_pay), "wechatPay", 2, false)
            )
        )

        // 末尾填充一条占位数据
        list.add(OrderConfirmMultipleEntity(4, null))

        // A full refresh is used because every entry was replaced.
        orderAdapter.notifyDataSetChanged()

        totalPrice.text =
            totalPriceText(
                getString(
                    R.string.final_pay_price,
                    SpannableTextUtils.formatPrice(orderData!!.finalPrice)
                )
            )
    }

    // 去支付
    fun goPayMethod(orderPayData: OrderPayData) {
        // 判断支付类型
        if (payType == "wechatPay") {
            // Only "wechatPay" takes this branch and any other value goes to Alipay; this activity
            // is passed as the listener, so the SDK result arrives in onReuslt.
            WXPayManager.getInstance(this)!!.sendReq(orderPayData.wechatPay, this)
        } else {
            ALIPayManager.getInstance(this)!!.sendReq(orderPayData.aliPay.orderInfo, this)
        }
    }

    /**
     * Expects the list to end with Alipay, WeChat and the placeholder, and id 1 or 2 to match the
     * PayTypeBean ids set in refreshData.
     */
    override fun payTypeSelect(type: String, id: Int) {
        payType = type

        // 更新选中支付
        list.removeAt(list.size - 2)
        // Example with 8 entries: the first removal takes index 6 (WeChat), then this one takes
        // index 5 (Alipay), which leaves the placeholder at index 5.
        list.removeAt(list.size - 2)
        // Inserting at size - 1 puts the row just before the placeholder, so the placeholder stays
        // last.
        var index = list.size - 1
        // 支付宝
        list.add(
            index, OrderConfirmMultipleEntity(
                3,
                PayTypeBean(
                    getString(R.string.ali_pay),
                    "aliPay",
                    1,
                    id == 1
                )
            )
        )
        // Recomputed because the Alipay insert grew the list; WeChat lands at 6 and the
        // placeholder moves to 7.
        index = list.size - 1
        // 微信
        list.add(
            index, OrderConfirmMultipleEntity(
                3,
                PayTypeBean(
                    getString(R.string.wechat_pay),
                    "wechatPay",
                    2,
                    id == 2
                )
            )
        )
        orderAdapter.notifyDataSetChanged()
    }

    /**
     * Only the first character and the text from '.' to the end get 32px; the rest keeps the
     * TextView's own size. For example, a 6-character string with '.' at index 3 gets spans over
     * 0..1 and 3..6.
     */
    private fun totalPriceText(wholeStr: String): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(wholeStr)
        // 首字符和小数部分使用32px字号
        val endIndex = wholeStr.indexOf(".")
        // Two span objects are needed because setting the same span instance again on a Spannable
        // moves it instead of adding a second copy.
        val firstCharSize = AbsoluteSizeSpan(32)
        val decimalSize = AbsoluteSizeSpan(32)
        ssb.setSpan(firstCharSize, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        ssb.setSpan(decimalSize, endIndex, wholeStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return ssb
    }

    // 支付回调
    override fun onReuslt(
        isCallBackSuccess: Boolean,
        payType: String,
        payCallbackCode: Int,
        payCallBackMsg: String?
    ) {
        // On failure the SDK message is shown. On success the order is reloaded, and the resulting
        // payResult state opens the result page.
        if (!isCallBackSuccess) {
            toast(this, payCallBackMsg!!)
        } else {
            mViewModel.refreshOrder(orderData!!.orderId)
        }
    }

}
