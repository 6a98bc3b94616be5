/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. Each request calls
 * getMyOrderList(pageNum), and each reply comes back as a UiModel that UiModelObserver handles by
 * appending to loadedOrders and updating the refresh layout. pageNum and loadedOrders are state
 * shared by every path. Refresh and the bus message reset both before asking for page 0, and
 * load-more moves pageNum forward before its request.
 */
package com.minobex.readingjourney.ui.order

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.MyOrderListAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.MyOrderListBean
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.BusHelper.BusMsg
import com.minobex.readingjourney.util.toast
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.my_order_list_activity.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 我的订单
 */
@Route(path = "/minobex/myorder", extras = 1)
class MyOrderActivity : BaseVMActivity<MyOrderViewModel>(), OnLoadMoreListener, OnRefreshListener {


    /**
     * Set only from the first successful reply. Later pages never replace it.
     */
    private var mData: MyOrderListBean? = null
    private lateinit var lisAdapter: MyOrderListAdapter
    /**
     * Page numbers start at 0. Load-more increments before requesting, so the second request asks
     * for page 1; a failed request takes it back.
     */
    private var pageNum = 0
    /**
     * The adapter is given this same list instance, so clearing or appending here changes what it
     * shows once it is notified.
     */
    private val loadedOrders = mutableListOf<MyOrderListBean.OrdersBean.ContentBean>()

    override fun initViewModel(): MyOrderViewModel {
        return getViewModel<MyOrderViewModel>()
    }


    override fun getLayoutResId() = R.layout.my_order_list_activity

    override fun initView() {
        AnalyticsEvents.onEvent(this,AnalyticsEvents.myOrderAppEvent,null)
        lisAdapter = MyOrderListAdapter(this, loadedOrders)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = lisAdapter
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        initBusHelp()
    }

    override fun initData() {
        mViewModel.run {
            updateUiState(true)
            // Page 0 on first entry, because pageNum starts at 0.
            mViewModel.getMyOrderList(pageNum)
        }
    }

    override fun initTitleBarTitle() = "我的订单"
    override fun startObserver() {
        super.startObserver()
        mViewModel.let {
            mViewModel.uiModel.observe(this, UiModelObserver(it, this))
        }
    }


    override fun onLoadRetry() {
        super.onLoadRetry()
        // loadedOrders is not cleared here, unlike in onRefresh.
        pageNum = 0
        mViewModel.getMyOrderList(pageNum)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        mViewModel.getMyOrderList(pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Load-more is switched back on here because the observer turns it off once a page reports
        // it is the last one.
        refreshLayout.setEnableLoadMore(true)
        pageNum = 0
        // Old rows must go before page 0 returns, or the reply would be appended after them and
        // the list would repeat.
        loadedOrders.clear()
        mViewModel.getMyOrderList(pageNum)
    }

    /**
     * 刷新订单列表
     */
    private fun initBusHelp() {
        BusHelper.observe("myOrderRefresh", this, Observer<BusMsg> { busMsg ->
            when (busMsg.type) {
                // Only this message type reloads the list. Any other type is ignored.
                10023 -> {
                    // A finishing activity does not start a new request.
                    if (!this@MyOrderActivity.isFinishing) {
                        pageNum = 0
                        loadedOrders.clear()
                        mViewModel.getMyOrderList(pageNum)
                    }
                }
            }
        })
    }


    /**
     * Nested class that reaches the activity's private members through the activity reference it
     * is given.
     */
    private class UiModelObserver(
        private val viewModel: MyOrderViewModel,
        private val activity: MyOrderActivity
    ) : Observer<MyOrderViewModel.UiModel> {
        override fun onChanged(uiModel: MyOrderViewModel.UiModel) {
            uiModel.run {
                orderList?.let {
                    // Both finish calls run for any reply, so whichever spinner is active stops.
                    activity.refreshLayout.finishRefresh()
                    activity.refreshLayout.finishLoadMore()
                    if (activity.mData == null) {
                        activity.mData = it
                    }
                    // For example, if page 2 is marked last, no page 3 is requested until a
                    // refresh turns load-more back on.
                    if (it.orders!!.last) activity.refreshLayout.setEnableLoadMore(false)
                    activity.loadedOrders.addAll(it.orders!!.content!!)
                    // The size is checked after appending, so the empty message appears only when
                    // nothing has been loaded at all, such as an empty page 0.
                    if (activity.loadedOrders.size == 0){
                        viewModel.updateUiState(emptyMsg = "还没有订单哦~")
                    }else{
                        activity.lisAdapter.notifyData(activity.loadedOrders)
                    }
                }
                errorMsg?.let {
                    activity.refreshLayout.finishRefresh()
                    activity.refreshLayout.finishLoadMore()
                    // The next load-more asks for the page that failed.
                    if (activity.pageNum > 0) activity.pageNum--
                    if(activity.loadedOrders.size == 0){
                        // A full error state is shown only when no rows exist. Otherwise a toast
                        // keeps the loaded rows on screen.
                        viewModel.updateUiState(false, false, 1, it, "重新加载")
                    }else{
                        activity.toast(it)
                    }
                }
            }
        }

    }

}
