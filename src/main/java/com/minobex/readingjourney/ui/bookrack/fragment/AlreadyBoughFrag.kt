/*
 * Shows the signed-in user's purchased products in a pull-to-refresh list and opens a product's
 * journey list on tap. User actions and bus events call the view model's loadBought, and one
 * LiveData observer puts each reply into both the adapter and boughtList. A reply counts as a
 * refresh when the layout is refreshing or isRefreshing is set; otherwise it is appended as a
 * further page. boughtList must stay in step with the adapter, because click positions index into
 * it.
 */
package com.minobex.readingjourney.ui.bookrack.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.AlreadyBoughtAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMFragment
import com.minobex.readingjourney.model.bean.ProductBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.bookrack.vm.AlreadyBoughtVm
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.gloading.Gloading
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.already_bough_frag_layout.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AlreadyBoughFrag : BaseVMFragment<AlreadyBoughtVm>() {

    private val alreadyBoughtAdapter: AlreadyBoughtAdapter by lazy { AlreadyBoughtAdapter(R.layout.already_bough_list_item, 5) }

    /**
     * Set just before reloads that start without the pull gesture (bus events, pull-to-refresh),
     * so the observer replaces the list even though refreshLayout is not in its Refreshing state.
     */
    private var isRefreshing = false
    /**
     * Holds the same items as the adapter, in the same order; the click listener reads it by
     * adapter position.
     */
    private var boughtList: ArrayList<ProductBean> = arrayListOf()

    override fun getLayoutResId(): Int = R.layout.already_bough_frag_layout

    override fun initViewModel(): AlreadyBoughtVm = getViewModel()

    override fun initView() {
        setupRecyclerView()
        // Load-more fires only on an explicit pull-up, not automatically when the list reaches its
        // end.
        refreshLayout.setEnableAutoLoadMore(false)
        // isFirst = false asks for the page after the ones already shown; the refresh listener
        // below passes true to start again from the first page.
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { viewModel.loadBought(isRefresh = false,isFirst = false,emptyInfo = getString(R.string.has_bought_empty_content),emptyBtn = getString(R.string.has_bought_empty_btn))})
        refreshLayout.setOnRefreshListener(OnRefreshListener {isRefreshing = true;viewModel.loadBought(isRefresh = false,isFirst = true,emptyInfo = getString(R.string.has_bought_empty_content),emptyBtn = getString(R.string.has_bought_empty_btn))})
    }

    private fun setupRecyclerView() {
        alreadyBoughtAdapter.setOnItemClickListener { _, _, position ->
            val productBean = boughtList[position]
            // Expired items ignore taps, so neither the navigation nor the analytics event happens
            // for them.
            if (productBean.hasExpired != true) {
                // Needs an attached activity and a non-null product id; either being null throws
                // here.
                ARouterManager.goJoureyList(activity!!, productBean.id!!)
                AnalyticsEvents.onEvent(
                    activity!!, AnalyticsEvents.bookPurchasedButtonEvent, mapOf(
                        AnalyticsEvents.goodIdParam to productBean.id,
                        AnalyticsEvents.goodStatusParam to (if (productBean.hasExpired == true) AnalyticsEvents.expiredLabel else AnalyticsEvents.validLabel)
                    )
                )
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = alreadyBoughtAdapter
    }

    override fun initData() {
        // The initial load passes isRefresh = true and leaves isRefreshing false, so its reply
        // goes through addData; clearing here keeps boughtList aligned with the adapter.
        boughtList.clear()
        if (viewModel.isLoggedIn) {
            viewModel.loadBought(isRefresh = true, isFirst = true, emptyInfo = getString(R.string.has_bought_empty_content),emptyBtn = getString(R.string.has_bought_empty_btn))
        } else {
            viewModel.showNotLogin(getString(R.string.no_login_content),getString(R.string.no_login_btn))
        }
    }

    override fun onLoadRetry() {
        // Holder status 3 reloads the list; any other status leads to the main page or the login page
        if (mHolder?.status != Gloading.STATUS_ERROR) {
            if (viewModel.isLoggedIn) {
                // A logged-in user who is not in the error state is sent to the main activity with
                // a cleared back stack.
                ARouterManager.goMainActivityEmptyStack(activity!!, 2)
            } else {
                ARouterManager.goLogin(activity!!)
            }
        } else {
            viewModel.loadBought(isRefresh = true,isFirst = true,emptyInfo = getString(R.string.has_bought_empty_content),emptyBtn = getString(R.string.has_bought_empty_btn))
        }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.stateLiveData().observe(this, Observer<AlreadyBoughtVm.AlreadyBoughtState> {
            it.bean?.let {
                // Example: after a paySuccessRefresh event, isRefreshing is true, so a reply of 3
                // items replaces the 10 already shown rather than making 13.
                if (refreshLayout.state == RefreshState.Refreshing || isRefreshing) {
                    alreadyBoughtAdapter.replaceData(it.content)
                    // Clearing comes before the shared addAll below, so boughtList ends with
                    // exactly the new page.
                    boughtList.clear()
                    refreshLayout.finishRefresh()
                    isRefreshing = false
                } else {
                    alreadyBoughtAdapter.addData(it.content)
                    refreshLayout.finishLoadMore()
                }
                boughtList.addAll(it.content)
                // Load-more stays enabled only while the view model reports another page, which
                // stops pull-up past the last page.
                if (viewModel.hasNextPage()) {
                    refreshLayout.setEnableLoadMore(true)
                } else {
                    refreshLayout.setEnableLoadMore(false)
                }
            }
            it.message?.let {
                if (refreshLayout.state == RefreshState.Refreshing) {
                    // Passing false ends the gesture as failed, and no data is changed.
                    refreshLayout.finishRefresh(false)
                } else {
                    refreshLayout.finishLoadMore(false)
                }
                // The list stays as it was, so the next page reply is appended to it.
                isRefreshing = false
                toast(activity!!,it)
            }
        })

        BusHelper.observe("loginLogout", this, Observer<BusHelper.BusMsg> {
            // The bus payload is cast to Boolean; any other type throws. The login state is stored
            // on the view model so that later initData and retry calls see it.
            viewModel.isLoggedIn = it.msg as Boolean
            if (viewModel.isLoggedIn) {
                isRefreshing = true
                viewModel.loadBought(isRefresh = false,isFirst = true,emptyInfo = getString(R.string.has_bought_empty_content),emptyBtn = getString(R.string.has_bought_empty_btn))
            } else {
                viewModel.showNotLogin(getString(R.string.no_login_content),getString(R.string.no_login_btn))
            }
        })

        BusHelper.observe("paySuccessRefresh",this, Observer<BusHelper.BusMsg> {
            // Completing a payment reloads from the first page so the new purchase appears.
            isRefreshing = true
            viewModel.loadBought(isRefresh = false,isFirst = true,emptyInfo = getString(R.string.has_bought_empty_content),emptyBtn = getString(R.string.has_bought_empty_btn))
        })

        BusHelper.observe("journeyDetailFinish",this, Observer<BusHelper.BusMsg> {
            // Leaving a journey detail screen also reloads from the first page, replacing the
            // list.
            isRefreshing = true
            viewModel.loadBought(isRefresh = false,isFirst = true,emptyInfo = getString(R.string.has_bought_empty_content),emptyBtn = getString(R.string.has_bought_empty_btn))
        })
    }
}
