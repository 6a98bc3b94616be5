/*
 * Shows the outcome of a payment from the route's extras. hasPaid picks the picture, the text and
 * the main button. The order button works in both cases: it opens the order detail and closes this
 * page. A paid result also tells other screens, through the bus, to refresh.
 */
package com.minobex.readingjourney.ui.order

import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseTitleBarActivity
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.BusConstants
import com.minobex.readingjourney.util.BusHelper
import kotlinx.android.synthetic.main.pay_result_activity.*

/**
 * 支付结果: paid, with the way to learning, or not paid, with the way to pay again; both can open
 * the order.
 */
@Route(path = "/minobex/payresult")
class PayResultActivity : BaseTitleBarActivity() {

    // Missing extras fall back to false, 0, 0 and an empty source, so a page opened without
    // hasPaid shows the not-paid view.
    private val hasPaid by lazy { intent.getBooleanExtra(ARouterManager.EXTRA_HAS_PAY, false) }
    private val orderId by lazy { intent.getLongExtra(ARouterManager.EXTRA_ORDER_ID, 0) }
    private val productId by lazy { intent.getIntExtra(ARouterManager.EXTRA_PRODUCT_ID, 0) }
    private val source by lazy { intent.getStringExtra(ARouterManager.EXTRA_SOURCE) ?: "" }

    override fun getLayoutResId() = R.layout.pay_result_activity

    override fun initTitleBarTitle() = "支付结果"

    override fun initView() {
        if (hasPaid) {
            payResultImg.setImageResource(R.drawable.ic_global_buy_success1)
            payResultText.setText(R.string.pay_success)
            payResultBtn.setText(R.string.go_learn)
            payResultBtn.setOnClickListener { ARouterManager.goMainActivityEmptyStack(this, 1) }
        } else {
            payResultImg.setImageResource(R.drawable.ic_global_buy_unpay)
            payResultText.setText(R.string.pay_not_paid)
            payResultBtn.setText(R.string.pay_again)
            // Passes the same productId and orderId back to the confirmation, so a non-zero
            // orderId reopens that unpaid order instead of making a new one. This page then
            // finishes, so back does not return to it.
            payResultBtn.setOnClickListener {
                ARouterManager.goOrderConfirm(this, productId, orderId, source)
                finish()
            }
        }
        payResultOrderBtn.setOnClickListener {
            ARouterManager.goOrderDetail(this, orderId)
            finish()
        }
    }

    override fun initData() {
        // A paid order changes the shelves, the home page and the order list.
        if (hasPaid) {
            BusHelper.post(BusConstants.BUS_PAY_SUCCESS_REFRESH, BusHelper.BusMsg(BusConstants.EVENT_CODE_10019, ""))
            BusHelper.post(BusConstants.BUS_ORDER_REFRESH, BusHelper.BusMsg(BusConstants.EVENT_CODE_10023, ""))
        }
    }
}
