/*
 * Shows one order's details and lets the user cancel, delete, pay for or buy again the product in
 * it. initData asks the view model to load the order. The orderDetail observer then fills the
 * product list, the header and footer views and the bottom buttons, and logs a page event. Button
 * clicks read the last loaded bean, so they do nothing until a load has arrived. Confirming the
 * dialog calls the view model, and its actionResult either closes the screen after a delete or
 * reloads after a cancel. One shared map gathers the analytics parameters across these steps.
 */
package com.minobex.readingjourney.ui.orderdetails

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.OrderConfirmAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents as Analytics
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.OrderDetailBean
import com.minobex.readingjourney.model.bean.ProductBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.journeydetails.JourneyBookShowActivity
import com.minobex.readingjourney.ui.order.OrderConfirmMultipleEntity
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.OrderDetailFootView
import com.minobex.readingjourney.view.OrderDetailHeadView
import com.minobex.readingjourney.view.dialog.DialogClickListener
import com.minobex.readingjourney.view.dialog.DialogUtils
import kotlinx.android.synthetic.main.order_detail_activity_layout.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/orderdetail")
class OrderDetailActivity : BaseVMActivity<OrderDetailVM>() {

    override fun initViewModel(): OrderDetailVM = getViewModel()



    private var headView: OrderDetailHeadView? = null
    private var footView: OrderDetailFootView? = null

    /**
     * Rebuilt on each showDialog call and kept in this field so the dialog's left button can
     * dismiss it.
     */
    private var mDeleteDialog: DialogUtils.CommonBuilder? = null

    /**
     * Handed to productAdapter once. The observer clears and refills this same instance and then
     * calls notifyDataSetChanged, rather than assigning a new list.
     */
    private var list: MutableList<OrderConfirmMultipleEntity> = ArrayList()

    private val productAdapter: OrderConfirmAdapter by lazy { OrderConfirmAdapter(list, null, false) }
    /**
     * Read once from the intent. A missing extra gives 0, and that value goes unchanged to
     * loadOrder, cancelOrder and deleteOrder.
     */
    private val orderId:Long by lazy {  intent.getLongExtra("orderId",0) }

    /**
     * Holds the analytics parameters: the order id is set in initView, the status is set on each
     * load, and the button name is set on each click and removed on each load.
     */
    var map: MutableMap<String, Any> = mutableMapOf()

    override fun getLayoutResId() = R.layout.order_detail_activity_layout

    override fun initTitleBarTitle()="订单详情"

    override fun initView() {
        map[Analytics.orderIdParam] = orderId
        delOrderTV.setOnClickListener(listener)
        cancelOrderTV.setOnClickListener(listener)
        payOrderTV.setOnClickListener(listener)

        // Inflated without a parent and added to the adapter, so they scroll with the products.
        // The casts need each layout's root view to be that class.
        headView = layoutInflater.inflate(R.layout.order_detail_item_head, null, false) as OrderDetailHeadView
        footView = layoutInflater.inflate(R.layout.order_detail_item_foot, null, false) as OrderDetailFootView
        productAdapter.addHeaderView(headView)
        productAdapter.addFooterView(footView)
        val orderProductRV = orderDetailRV
        orderProductRV.layoutManager = LinearLayoutManager(this)
        orderProductRV.adapter = productAdapter
        // Every entry the observer adds wraps a ProductBean, so the cast matches items placed in
        // the list by a load.
        productAdapter.setOnItemClickListener { _, _, position ->
            val bean = list[position].item as ProductBean
            ARouterManager.goJourneyBookShow(this, bean.id, JourneyBookShowActivity.FROMDETAIL)
        }
    }


    /**
     * Assigned only by the orderDetail observer. The click handlers read it, so a click before the
     * first load has arrived does nothing.
     */
    lateinit var orderDetailBean: OrderDetailBean

    /**
     * Starts the first load. The result arrives through orderDetail in startObserver.
     */
    override fun initData() = mViewModel.loadOrder(orderId)


    // Paths that return early report no button event.
    private val listener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            view ?: return
            // Guards the lateinit read. Without this check, a click before the first load would
            // throw.
            if (!this@OrderDetailActivity::orderDetailBean.isInitialized) return

            when (view.id) {
                R.id.cancelOrderTV -> {
                    if (orderDetailBean.canCancel)
                        showDialog(false)
                    else
                        toast(this@OrderDetailActivity, "订单暂不能取消")
                }

                R.id.payOrderTV -> {
                    // A bought order goes to goMainActivityEmptyStack with 1 whatever its status,
                    // and it returns before the button event is logged.
                    if (orderDetailBean.hasBought) {
                        ARouterManager.goMainActivityEmptyStack(this@OrderDetailActivity, 1)
                        return
                    } else {
                        val orderStatus = orderDetailBean.orderStatus
                        // For a canceled order, orderId 0L is passed, which starts a fresh order
                        // for productId. For an unpaid order, the real orderId is passed, so that
                        // existing order is the one confirmed.
                        if (orderStatus == OrderDetailHeadView.ORDER_STATUS_CANCELED) {
                            if (!orderDetailBean.productOnline) {
                                toast(this@OrderDetailActivity, "订单已下架")
                                return
                            } else {
                                ARouterManager.goOrderConfirm(
                                    this@OrderDetailActivity,
                                    productId = orderDetailBean.productId,
                                    orderId = 0L,
                                    source = Analytics.myOrderLabel
                                )
                            }

                        } else if (orderStatus == OrderDetailHeadView.ORDER_STATUS_UNPAID) {
                            if (!orderDetailBean.productOnline) {
                                toast(this@OrderDetailActivity, "订单已下架")
                                return
                            } else
                                ARouterManager.goOrderConfirm(
                                    this@OrderDetailActivity,
                                    productId = orderDetailBean.productId,
                                    orderId = orderId,
                                    source = Analytics.myOrderLabel
                                )

                        } else if (orderStatus == OrderDetailHeadView.ORDER_STATUS_PAID) {
                            // A paid order whose product has expired is bought again with orderId
                            // 0L. A paid order that is still in period goes to the main screen,
                            // like a bought order. Any other status does nothing here, but it
                            // still logs the event below.
                            if (orderDetailBean.productExpired) {
                                if (!orderDetailBean.productOnline) {
                                    toast(this@OrderDetailActivity, "订单已下架")
                                    return
                                } else
                                    ARouterManager.goOrderConfirm(
                                        this@OrderDetailActivity,
                                        productId = orderDetailBean.productId,
                                        orderId = 0L,
                                        source = Analytics.myOrderLabel
                                    )
                            } else {
                                ARouterManager.goMainActivityEmptyStack(this@OrderDetailActivity, 1)
                            }
                        }
                    }
                }

                R.id.delOrderTV -> showDialog(true)
            }

            // Logs the button's visible text. For example, after an unpaid load the pay button
            // shows R.string.pay, and that text becomes buttonNameParam.
            if (view is TextView) {
                val text = view.text
                map[Analytics.buttonNameParam] = text.toString()
                Analytics.onEvent(this@OrderDetailActivity, Analytics.myOrderDetailButtonEvent, map)
            }

        }
    }


    /**
     * One dialog serves both actions: isDelete picks the title and description text and which view
     * model call the right button makes. The outcome comes back through actionResult.
     */
    private fun showDialog(isDelete: Boolean) {
        val title: String = if (isDelete) "确认删除订单?" else "确认取消订单?"
        val desc = if (isDelete) "删除后无法恢复" else "取消后无法恢复"
        mDeleteDialog = DialogUtils.CommonBuilder(this)
            .setLayout(R.layout.dlg_alert)
            .setText(R.id.title, title)
            .setText(R.id.desc, desc)
            .setText(R.id.left, "取消")
            .setText(R.id.right, "确认")
            .setClickListener(R.id.right, object : DialogClickListener {
                override fun onDialogClick(view: View): Boolean {
                    if (isDelete) {
                        mViewModel.deleteOrder(orderId)
                    } else {
                        mViewModel.cancelOrder(orderId)
                    }
                    return true
                }
            })
            .setClickListener(R.id.left, object : DialogClickListener {
                override fun onDialogClick(view: View): Boolean {
                    mDeleteDialog?.dismiss()
                    return true
                }
            }).setCancelable(false)
        // Assigned on the line above, so the non-null assertion holds here.
        mDeleteDialog!!.show()
    }

    override fun startObserver() {

        super.startObserver()
        // Assigns orderDetailBean first so the click handlers can proceed from this point on. Each
        // product is wrapped with type 1, and null products leave the list empty.
        mViewModel.orderDetail.observe(this, Observer<OrderDetailBean> {
            orderDetailBean = it

            list.clear()
            it.products?.apply {
                for (bean in this) {
                    list.add(OrderConfirmMultipleEntity(1, bean))
                }
            }
            productAdapter.notifyDataSetChanged()
            headView?.setOrderStatus(it.orderStatus)
            footView?.apply {
                setOriginalPrice(it.originalPrice)
                setOrderNumber(it.orderNumber)
                setOrderPrice(it.orderPrice)
                setReducedPrice(it.reducedPrice)
                setBookingTime(it.bookingTime)
            }

            // Drops the button name left by the last click, so the page event below does not carry
            // it.
            map.remove(Analytics.buttonNameParam)

            // Buttons are only ever made visible here and never hidden, so one shown by an earlier
            // load stays shown. For example, after an unpaid order is canceled, the cancel button
            // is hidden by actionResult, and the reload as canceled then shows the delete button.
            if (orderDetailBean.hasBought) {
                payOrderTV.text = getString(R.string.go_learn)
            } else {
                when (it.orderStatus) {
                    OrderDetailHeadView.ORDER_STATUS_CANCELED -> {
                        delOrderTV.visibility = (View.VISIBLE)
                        payOrderTV.text = (getString(R.string.buy_agine))
                        payOrderTV.isSelected = (true)
                        map[Analytics.orderStatusParam] = (Analytics.canceledLabel)
                    }

                    OrderDetailHeadView.ORDER_STATUS_UNPAID -> {
                        cancelOrderTV.visibility = (View.VISIBLE)
                        payOrderTV.text = (getString(R.string.pay))
                        payOrderTV.isSelected = (true)
                        map[Analytics.orderStatusParam] = (Analytics.waitPayLabel)
                    }

                    OrderDetailHeadView.ORDER_STATUS_PAID -> {

                        if (it.productExpired) {
                            payOrderTV.text = (getString(R.string.buy_agine))
                            payOrderTV.isSelected = (true)
                            map[Analytics.orderStatusParam] = (Analytics.finishedExpiredLabel)
                        } else {
                            map[Analytics.orderStatusParam] = (Analytics.finishedInPeriodLabel)
                            payOrderTV.text = (getString(R.string.go_learn))
                        }

                    }
                }
            }

            // Runs on every load, including the reload that follows a cancel.
            Analytics.onEvent(
                this,
                Analytics.myOrderDetailAppEvent,
                map
            )

        })
        // The expiry time comes from its own LiveData and only updates the header.
        mViewModel.expireTime.observe(this, Observer<String> { headView?.setOrderExpireTime(it) })

        mViewModel.actionResult.observe(this, Observer<OrderDetailVM.OrderActionResult> {

            // The flags are compared with true, so a null value counts as not done.
            if (it.deleted == true) {
                toast(this, "订单删除成功")
                finish()
            }

            if (it.canceled == true) {
                toast(this, "订单取消成功")
                // Hidden here because the observer never hides buttons. The reload then sets the
                // labels and status for the canceled order.
                cancelOrderTV.visibility = View.GONE
                mViewModel.loadOrder(orderId)
            }

        })

    }

    override fun onDestroy() {
        // Asks the view model to clear its order detail before the activity's own teardown runs.
        mViewModel.clearOrderDetail()
        super.onDestroy()
    }


}
