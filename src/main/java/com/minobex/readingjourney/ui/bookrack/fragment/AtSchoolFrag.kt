/*
 * Shows a paged, refreshable list of the user's at-school books and sends each tap to a detail or
 * purchase screen. Requests go through AtSchoolVm.requestData, and results come back through its
 * contentData LiveData. startObserver either appends those results to the adapter or uses them to
 * replace its contents, depending on isRefreshData and the refresh layout's own state.
 * mBookContentList holds the same rows so that a click position can be mapped to a book, and event
 * bus messages about login, detail screens and payment trigger a first-page reload.
 */
package com.minobex.readingjourney.ui.bookrack.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.AtSchoolAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMFragment
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.bookrack.vm.AtSchoolVm
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.gloading.Gloading
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.already_bough_frag_layout.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AtSchoolFrag : BaseVMFragment<AtSchoolVm>() {

    override fun initViewModel(): AtSchoolVm {
        return getViewModel()
    }

    override fun initView() {
        initRecycleView()
        // With auto load-more off, the next page is fetched only when the user pulls up and the
        // listener below fires.
        refreshLayout.setEnableAutoLoadMore(false)
        // load more: next page, not a refresh
        refreshLayout.setOnLoadMoreListener(com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
            mViewModel.requestData(false, false, getString(R.string.at_school_empty_content), getString(
                R.string.at_school_empty_btn))
        })
        // pull to refresh: reload from the first page
        refreshLayout.setOnRefreshListener(com.scwang.smart.refresh.layout.listener.OnRefreshListener {
            // Set before the request so that the observer replaces the list even if the layout has
            // already left the Refreshing state when the data arrives.
            isRefreshData = true
            mViewModel.requestData(false, true, getString(R.string.at_school_empty_content), getString(
                R.string.at_school_empty_btn))
        })

    }

    override fun getLayoutResId(): Int {
        return R.layout.already_bough_frag_layout
    }

    //列表
    private val atSchoolAdapter: AtSchoolAdapter by lazy {
        AtSchoolAdapter(R.layout.at_school_list_item, 5)
    }

    /**
     * True while a first-page reload is pending; startObserver reads it to choose replacing over
     * appending and resets it when data or an error arrives.
     */
    private var isRefreshData = false

    /**
     * Kept in the same order as the adapter's rows, so a position from the click listener indexes
     * straight into it.
     */
    private val mBookContentList: ArrayList<BookContentBean> = arrayListOf()


    private fun initRecycleView() {
        atSchoolAdapter.setOnItemClickListener { _, _, position ->
            val item = mBookContentList[position]
            // Free or already bought books open the detail screen; any other book opens the
            // purchase screen, both tagged with the bookshelf label.
            if (item.isFree || item.hasBought) ARouterManager.goJourneyDetail(
                activity!!,
                item.id,
                AnalyticsEvents.bookshelfPicBookLabel
            ) else ARouterManager.goJourneyDetailBuy(
                activity!!,
                item.id,
                AnalyticsEvents.bookshelfPicBookLabel
            )
            // The study event is logged for every tap, whichever screen was opened.
            AnalyticsEvents.onEvent(
                activity!!,
                AnalyticsEvents.bookInStudyButtonEvent,
                mapOf(AnalyticsEvents.bookIdParam to item.id)
            )
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = atSchoolAdapter
    }

    override fun initData() {
        // Cleared because the first response is appended, not replaced: isRefreshData is false and
        // the layout is not refreshing, so startObserver takes the addData branch.
        mBookContentList.clear()
        if (mViewModel.isLogin()) {
            mViewModel.requestData(
                true, true, getString(R.string.at_school_empty_content), getString(
                    R.string.at_school_empty_btn
                )
            )
        } else {
            // Without a login no request is made; the view model shows the no-login view with its
            // own text and button label.
            mViewModel.showNoLoginView(getString(R.string.no_login_content), getString(R.string.no_login_btn))
        }
    }

    override fun onLoadRetry() {
        // An error status retries the first page; otherwise the view on screen is the empty or
        // no-login one, and its button navigates instead.
        if (mHolder?.status == Gloading.STATUS_ERROR) {
            mViewModel.requestData(true, true, getString(R.string.at_school_empty_content), getString(
                R.string.at_school_empty_btn))
        } else {
            // A logged-in user is sent to the main activity with a cleared stack, passing 2; a
            // guest is sent to login.
            if (mViewModel.isLogin()) ARouterManager.goMainActivityEmptyStack(activity!!, 2)
            else ARouterManager.goLogin(activity!!)
        }
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.contentData.observe(this, Observer { state ->
            state.data?.let { bean ->
                if (refreshLayout.state != RefreshState.Refreshing && !isRefreshData) {
                    atSchoolAdapter.addData(bean.content)
                    refreshLayout.finishLoadMore()
                } else {
                    atSchoolAdapter.replaceData(bean.content)
                    refreshLayout.finishRefresh()
                    // Cleared before the addAll below so it matches the replaced adapter contents.
                    mBookContentList.clear()
                    isRefreshData = false
                }
                mBookContentList.addAll(bean.content)
                // Load-more is switched on or off after each page, according to whether the view
                // model reports more data.
                if (mViewModel.isHaveMoreData()) refreshLayout.setEnableLoadMore(true)
                else refreshLayout.setEnableLoadMore(false)
            }
            // A failed request closes whichever gesture is running with a failure result.
            state.error?.let { error ->
                if (refreshLayout.state == RefreshState.Refreshing) refreshLayout.finishRefresh(false)
                else refreshLayout.finishLoadMore(false)
                // The list stays as it was, so the next page is appended to it.
                isRefreshData = false
                toast(activity!!, error)
            }
        })
        BusHelper.observe("loginLogout", this) {
            // The bus payload is cast to Boolean and stored as the login result before isLogin is
            // checked.
            mViewModel.isLoginSucceed = it.msg as Boolean
            if (mViewModel.isLogin()) {
                isRefreshData = true
                mViewModel.requestData(
                    false, true, getString(R.string.at_school_empty_content), getString(
                        R.string.at_school_empty_btn
                    )
                )
            } else {
                mViewModel.showNoLoginView(getString(R.string.no_login_content), getString(R.string.no_login_btn))
            }
        }
        // This message and paySuccessRefresh both reload the first page with the flag set, so the
        // response replaces the list.
        BusHelper.observe("journeyDetailFinish", this) {
            isRefreshData = true
            mViewModel.requestData(
                false, true, getString(R.string.at_school_empty_content), getString(
                    R.string.at_school_empty_btn
                )
            )
        }
        BusHelper.observe("paySuccessRefresh", this) {
            isRefreshData = true
            mViewModel.requestData(
                false, true, getString(R.string.at_school_empty_content), getString(
                    R.string.at_school_empty_btn
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
