/*
 * Shows the user's studied books in a paged list with pull-to-refresh and load-more, and opens a
 * detail or purchase screen on tap. Every load goes through the view model's loadBooks, and every
 * result comes back through the getBookRackResult observer, which either replaces or appends to
 * the adapter. mBookContentList is kept in the same order as the adapter so that a tap position
 * can index it. isRefreshData marks that the next result must replace the list, since
 * bus-triggered reloads never put the layout into its Refreshing state. Loading happens only when
 * logged in; otherwise the view model is asked to show a login prompt.
 */
package com.minobex.readingjourney.ui.bookrack.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.AlreadyStudyAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMFragment
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.bookrack.vm.AlreadyStudyVm
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.gloading.Gloading
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.already_bough_frag_layout.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AlreadyStudyFrag : BaseVMFragment<AlreadyStudyVm>() {

    private val studyAdapter by lazy {
        AlreadyStudyAdapter(R.layout.already_study_list_item, 5)
    }

    /**
     * Set to true before any reload whose result must replace the list; cleared once that result
     * or an error arrives.
     */
    private var isRefreshData = false

    /**
     * Mirrors the adapter's items in order; the click handler reads from it by position, so the
     * two must change together.
     */
    private var mBookContentList: ArrayList<BookContentBean> = ArrayList()

    override fun getLayoutResId(): Int {
        return R.layout.already_bough_frag_layout
    }

    override fun initViewModel(): AlreadyStudyVm {
        return getViewModel<AlreadyStudyVm>()
    }

    override fun initView() {
        initRecycleView()
        // With auto load-more off, the next page is fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false)
        // load more
        refreshLayout.setOnLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The second argument is false only here, for appending the next page; every other
                // call passes true.
                mViewModel.loadBooks(
                    false, false, getString(R.string.has_study_empty_content),
                    getString(R.string.has_study_empty_btn)
                )
            }

        })
        // pull to refresh
        refreshLayout.setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Set even though the layout is Refreshing, so the replace branch runs however the
                // state reads when the result arrives.
                isRefreshData = true
                mViewModel.loadBooks(
                    false, true, getString(R.string.has_study_empty_content),
                    getString(R.string.has_study_empty_btn)
                )
            }
        })
    }

    /**
     * In the error state the button retries the first load. In the empty or login states it leaves
     * this screen: to the main activity with argument 2 when logged in, otherwise to login.
     */
    override fun onLoadRetry() {
        if (mHolder?.status == Gloading.STATUS_ERROR) {
            mViewModel.loadBooks(
                true, true, getString(R.string.has_study_empty_content),
                getString(R.string.has_study_empty_btn)
            )
        } else {
            if (mViewModel.isLogin()) {
                ARouterManager.goMainActivityEmptyStack(activity!!, 2)
            } else {
                ARouterManager.goLogin(activity!!)
            }
        }
    }

    override fun initData() {
        // Cleared before the first load so the first result starts from an empty mirror.
        mBookContentList.clear()
        if (mViewModel.isLogin()) {
            mViewModel.loadBooks(
                true, true, getString(R.string.has_study_empty_content),
                getString(R.string.has_study_empty_btn)
            )
        } else {
            mViewModel.showLogin(
                getString(R.string.no_login_content),
                getString(R.string.no_login_btn)
            )
        }
    }

    private fun initRecycleView() {

        // Assumes mBookContentList matches the adapter's order, since position comes from the
        // adapter.
        studyAdapter.setOnItemClickListener { adapter, view, position ->
            val bookInfo = mBookContentList[position]
            // Free books and bought books both open details; a paid book not yet bought opens the
            // purchase page instead.
            if (bookInfo.isFree) {
                ARouterManager.goJourneyDetail(
                    activity!!,
                    bookInfo.id,
                    AnalyticsEvents.bookshelfLabel
                )
            } else {
                if (bookInfo.hasBought) {
                    ARouterManager.goJourneyDetail(
                        activity!!,
                        bookInfo.id,
                        AnalyticsEvents.bookshelfLabel
                    )
                } else {
                    ARouterManager.goJourneyDetailBuy(
                        activity!!,
                        bookInfo.id,
                        AnalyticsEvents.bookshelfLabel
                    )
                }
            }
            // Logged on every tap, whichever screen was opened.
            AnalyticsEvents.onEvent(
                activity!!, AnalyticsEvents.onceMoreBuyButtonEvent,
                mapOf(AnalyticsEvents.goodIdParam to bookInfo.id)
            )
        }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(getActivity())
            adapter = studyAdapter
        }

    }


    override fun startObserver() {
        super.startObserver()
        mViewModel.getBookRackResult.observe(this, Observer {
            it.bookRack?.apply {
                // For example, after a bus event sets isRefreshData while the layout is idle, this
                // branch still replaces the list rather than appending to it.
                if (refreshLayout.state == com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing || isRefreshData) {
                    studyAdapter.replaceData(content)
                    refreshLayout.finishRefresh()
                    // Cleared before the addAll below, so after a refresh the mirror holds exactly
                    // the new content; on a load-more page it grows instead.
                    mBookContentList.clear()
                    isRefreshData = false
                } else {
                    studyAdapter.addData(this.content)
                    refreshLayout.finishLoadMore()
                }
                mBookContentList.addAll(content)
                // Load-more stays enabled only while the view model reports further pages.
                if (mViewModel.hasMore()) {
                    refreshLayout.setEnableLoadMore(true)
                } else {
                    refreshLayout.setEnableLoadMore(false)
                }
            }
            // On an error message, whichever gesture is running is finished as failed, and a toast
            // shows the message.
            it.message?.apply {
                if (refreshLayout.state == com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(false)
                } else {
                    refreshLayout.finishLoadMore(false)
                }
                // The list stays as it was, so the next page is appended to it.
                isRefreshData = false

                toast(activity!!, this)
            }
        })

        BusHelper.observe("loginLogout", this, Observer {
            // The bus payload must be a Boolean here; any other type throws ClassCastException
            // from the cast.
            val isLogin = it.msg as Boolean
            mViewModel.setLogin(isLogin)
            // Logging in reloads from scratch and replaces the list; logging out shows the login
            // prompt.
            if (mViewModel.isLogin()) {
                isRefreshData = true
                mViewModel.loadBooks(
                    false, true, getString(R.string.has_study_empty_content),
                    getString(R.string.has_study_empty_btn)
                )
            } else {
                mViewModel.showLogin(
                    getString(R.string.no_login_content),
                    getString(R.string.no_login_btn)
                )
            }
        })
        // Returning from a detail screen reloads the first page and replaces the list.
        BusHelper.observe("journeyDetailFinish", this, Observer {
            isRefreshData = true
            mViewModel.loadBooks(
                false, true, getString(R.string.has_study_empty_content),
                getString(R.string.has_study_empty_btn)
            )
        })
        // A successful payment likewise reloads the first page and replaces the list.
        BusHelper.observe("paySuccessRefresh", this, Observer {
            isRefreshData = true
            mViewModel.loadBooks(
                false, true, getString(R.string.has_study_empty_content),
                getString(R.string.has_study_empty_btn)
            )
        })
    }


}
