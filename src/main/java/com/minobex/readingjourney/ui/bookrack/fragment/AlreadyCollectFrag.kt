/*
 * Shows the user's collected books in a three-column grid with pull-to-refresh and paging, and
 * lets the user select books and remove them from the collection. Each reload in this fragment
 * calls mViewModel.showEmpty, or showNoLogin when logged out, and results come back through one
 * LiveData observer that either appends a page or replaces the list, keeping bookContentList in
 * step with the adapter. Bus messages switch a manage mode held in mRightCancel, and force a
 * reload after a login change, a closed detail page or a payment. In manage mode the cancel button
 * deletes the selected ids after a confirm dialog.
 */
package com.minobex.readingjourney.ui.bookrack.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.AlreadyCollectAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMFragment
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.bookrack.vm.AlreadyCollectVm
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.longToast
import com.minobex.readingjourney.view.dialog.ConfirmDialog
import com.minobex.readingjourney.view.dialog.DialogClickListener
import com.minobex.readingjourney.view.gloading.Gloading
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.already_bough_frag_layout.*
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class AlreadyCollectFrag : BaseVMFragment<AlreadyCollectVm>(),
    AlreadyCollectAdapter.ItemSelectCallBack {
    override fun initViewModel(): AlreadyCollectVm = getSharedViewModel()

    /**
     * When true, the next book-rack result replaces the list even if it is not marked as the first
     * page; the observer clears it after replacing, and the error path also clears it.
     */
    private var isRefreshData = false

    /**
     * Mirrors the adapter's data in the same order, because the item click looks books up by
     * adapter position and the select-all code walks this list; it must be cleared whenever the
     * adapter data is replaced.
     */
    private var bookContentList = arrayListOf<BookContentBean>()

    /**
     * The fragment passes itself as the ItemSelectCallBack, so selection changes made inside the
     * adapter reach itemSelect.
     */
    private val collectAdapter by lazy {
        AlreadyCollectAdapter(
            R.layout.home_recommend_textbook_layout,
            8,
            this
        )
    }

    override fun initView() {
        initRecycleView()
        // Paging stays off until a result arrives whose last flag is false.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // This is the same call as a pull-to-refresh, but with a false second argument and
            // without setting isRefreshData.
            mViewModel.showEmpty(
                false, false, noDataDesc = getString(
                    R.string.collect_empty_content
                ), btnDesc = getString(R.string.collect_empty_btn)
            )
        })
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            isRefreshData = true
            mViewModel.showEmpty(
                false, true, noDataDesc = getString(
                    R.string.collect_empty_content
                ), btnDesc = getString(R.string.collect_empty_btn)
            )
        })
        // Both buttons share one listener, which branches on the view id.
        cancelCollectBtn.setOnClickListener(onClickListener)
        checkAllBtn.setOnClickListener(onClickListener)
    }

    override fun getLayoutResId() = R.layout.already_bough_frag_layout
    private fun initRecycleView() {
        collectAdapter.setOnItemClickListener { adapter, view, position ->

            val bookContentBean = bookContentList[position]
            // Navigation only happens in normal mode; in manage mode a tap is left to the
            // adapter's selection handling.
            if (mRightCancel) {
                // Free or already-bought books open the detail page; any other book opens the
                // purchase variant of it.
                if (bookContentBean.isFree || bookContentBean.hasBought) {
                    ARouterManager.goJourneyDetail(
                        activity!!,
                        bookContentBean.id,
                        AnalyticsEvents.bookshelfPicBookLabel
                    )
                } else {
                    ARouterManager.goJourneyDetailBuy(
                        activity!!, bookContentBean.id,
                        AnalyticsEvents.bookshelfPicBookLabel
                    )
                }

                // The event is tagged with the trial label for free books and the paid label
                // otherwise, whether or not the book was bought.
                AnalyticsEvents.onEvent(
                    activity!!,
                    AnalyticsEvents.bookFavoriteButtonEvent,
                    mapOf(
                        AnalyticsEvents.bookIdParam to bookContentBean.id,
                        AnalyticsEvents.bookAttributeParam to if (bookContentBean.isFree) AnalyticsEvents.trialLabel else AnalyticsEvents.paidLabel
                    )
                )
            }

        }

        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        recyclerView.adapter = collectAdapter
    }

    override fun initData() {
        // The local list is emptied before the first load, so the first result starts from
        // nothing.
        bookContentList.clear()
        // The login state decides whether to fetch the collection or show the no-login placeholder
        // instead.
        if (mViewModel.isLogin()) {
            mViewModel.showEmpty(
                true, true, noDataDesc = getString(
                    R.string.collect_empty_content
                ), btnDesc = getString(R.string.collect_empty_btn)
            )
        } else {
            mViewModel.showNoLogin(
                getString(R.string.no_login_content),
                getString(R.string.no_login_btn)
            )
        }
    }

    override fun onLoadRetry() {
        // Holder state 3 reloads the list; any other state navigates
        if (mHolder?.status != Gloading.STATUS_ERROR) {
            if (mViewModel.isLogin()) {
                // A logged-in user with an empty or non-error holder is sent to the main activity
                // on a fresh task stack; a logged-out user is sent to login.
                ARouterManager.goMainActivityEmptyStack(activity!!, 2)
            } else {
                ARouterManager.goLogin(activity!!)
            }
        } else {
            mViewModel.showEmpty(
                true, true, noDataDesc = getString(
                    R.string.collect_empty_content
                ), btnDesc = getString(R.string.collect_empty_btn)
            )
        }
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.getBookRackLiveData().observe(this, Observer {
            it.bookRack?.let {
                // Only a later page during a normal load-more is appended; a first page or a
                // forced refresh replaces both the adapter data and bookContentList. For example,
                // with 9 books shown and a second page of 9, the list grows to 18, while a refresh
                // of 9 leaves 9.
                if (!it.first && !isRefreshData) {
                    collectAdapter.addData(it.content)
                } else {
                    collectAdapter.replaceData(it.content)
                    bookContentList.clear()
                    isRefreshData = false
                }
                bookContentList.addAll(it.content)

                // Load-more stays enabled only while the server reports more pages.
                if (it.last) {
                    refreshLayout.setEnableLoadMore(false)
                } else {
                    refreshLayout.setEnableLoadMore(true)
                }
                // The refresh layout's current state tells which gesture produced this result, so
                // the matching finish call stops its spinner.
                if (this.refreshLayout.state == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishLoadMore()
                }
            }
            it.message?.let {
                if (this.refreshLayout.state == RefreshState.Refreshing) {
                    // Passing false marks the refresh or load-more as failed rather than
                    // successful.
                    this.refreshLayout.finishRefresh(false)
                } else {
                    this.refreshLayout.finishLoadMore(false)
                }
                // The list stays as it was, so the next page is appended to it.
                isRefreshData = false
                activity!!.longToast(it)
            }

            // An empty result leaves manage mode before asking the view model again, so no empty
            // selection bar stays visible.
            if (it.showEmpty == true) {
                resetManageCollect()
                mViewModel.showEmpty(
                    false,
                    true,
                    noDataDesc = getString(
                        R.string.collect_empty_content
                    ),
                    btnDesc = getString(R.string.collect_empty_btn)
                )
            }
        })
        BusHelper.observe("collectCancel", this, Observer<BusHelper.BusMsg> {
            when (it.type) {
                // toggles the manage (cancel collect) mode
                10016 -> {
                    // The message payload must be a Boolean: true returns to normal mode and false
                    // enters manage mode, which shows the selection bar and disables
                    // pull-to-refresh.
                    mRightCancel = it.msg as Boolean
                    collectAdapter.setRightCancel(mRightCancel)
                    collectLayout.visibility = if (mRightCancel) View.GONE else View.VISIBLE
                    refreshLayout.setEnableRefresh(mRightCancel)
                    if (mRightCancel) {
                        checkAllBtn.isSelected = false
                        resetManageCollect()
                    } else {
                        // Entering manage mode only redraws the items so the adapter can show its
                        // selection state.
                        collectAdapter.notifyDataSetChanged()
                    }
                    // Both directions start with no selection, so the delete button is off and the
                    // count reads zero.
                    cancelCollectBtn.isEnabled = false
                    checkNumText.text = getString(R.string.check_num_text, 0)
                }
                // reloads the list
                10017 -> {
                    mViewModel.showEmpty(
                        false,
                        true,
                        noDataDesc = getString(
                            R.string.collect_empty_content
                        ),
                        btnDesc = getString(R.string.collect_empty_btn)
                    )
                }
            }
        })
        BusHelper.observe("loginLogout", this, Observer<BusHelper.BusMsg> {
            // The payload must be a Boolean login state; it is stored before isLogin is read
            // below.
            mViewModel.setLoginState(it.msg as Boolean)
            if (mViewModel.isLogin()) {
                // A fresh login must replace whatever list was shown before, so the next result is
                // forced to replace.
                isRefreshData = true
                mViewModel.showEmpty(
                    false, true, noDataDesc = getString(
                        R.string.collect_empty_content
                    ), btnDesc = getString(R.string.collect_empty_btn)
                )
            } else {
                mViewModel.showNoLogin(
                    getString(R.string.no_login_content),
                    getString(R.string.no_login_btn)
                )
            }
        })
        BusHelper.observe("journeyDetailFinish", this, Observer<BusHelper.BusMsg> {
            // Returning from a detail page, or a successful payment below, may change the
            // collection or bought state, so the list is reloaded and replaced.
            isRefreshData = true
            mViewModel.showEmpty(
                false, true, noDataDesc = getString(
                    R.string.collect_empty_content
                ), btnDesc = getString(R.string.collect_empty_btn)
            )
        })

        BusHelper.observe("paySuccessRefresh", this, Observer<BusHelper.BusMsg> {
            isRefreshData = true
            mViewModel.showEmpty(
                false, true, noDataDesc = getString(
                    R.string.collect_empty_content
                ), btnDesc = getString(R.string.collect_empty_btn)
            )
        })
    }

    /**
     * True means normal browsing mode; false means manage mode, where items are selected for
     * removal instead of opened.
     */
    private var mRightCancel = true

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.checkAllBtn -> {
                // Select-all toggles: the new button state enables or disables the delete button
                // and is copied onto every book.
                checkAllBtn.isSelected = !checkAllBtn.isSelected
                cancelCollectBtn.isEnabled = checkAllBtn.isSelected
                // The id set is rebuilt from scratch, so selecting all holds each book id once,
                // and deselecting leaves it empty.
                collectAdapter.selectIds.clear()
                bookContentList.forEachIndexed { _, bean ->
                    if (checkAllBtn.isSelected) {
                        bean.select = true
                        collectAdapter.selectIds.add(bean.id)
                    } else {
                        bean.select = false
                    }
                }
                collectAdapter.notifyDataSetChanged()
                // The count shows the whole list size when all are selected, or zero when cleared.
                checkNumText.text =
                    getString(
                        R.string.check_num_text,
                        if (checkAllBtn.isSelected) bookContentList.size else 0
                    )
            }
            R.id.cancelCollectBtn -> {
                AnalyticsEvents.onEvent(
                    activity!!,
                    AnalyticsEvents.bookDeleteButtonEvent, null
                )
                ConfirmDialog().show(
                    activity!!,
                    "",
                    getString(R.string.cancel_collect_dialog_title),
                    true,
                    getString(R.string.topic_ok_btn), object :
                        DialogClickListener {
                        override fun onDialogClick(view: View): Boolean = true
                    }, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            // Selected ids are joined with commas and the trailing comma is
                            // dropped; ids 5 and 9 become "5,9," and then "5,9". Nothing is sent
                            // when no id is selected.
                            if (collectAdapter.selectIds.size > 0) {
                                var ids = ""
                                collectAdapter.selectIds.forEach {
                                    ids += "$it,"
                                }
                                mViewModel.deleteBooks(ids.substring(0, ids.length - 1), true)
                            }
                            return true
                        }
                    })
            }
        }
    }

    private fun resetManageCollect() {
        // Restores normal mode in both the fragment and the adapter, clears every selection mark,
        // hides the selection bar and turns pull-to-refresh back on.
        mRightCancel = true
        collectAdapter.setRightCancel(mRightCancel)
        collectAdapter.selectIds.clear()
        for (book in bookContentList) {
            book.select = false
        }
        collectAdapter.notifyDataSetChanged()
        collectLayout.visibility = View.GONE
        refreshLayout.setEnableRefresh(true)
        checkAllBtn.isSelected = false
    }

    override fun itemSelect(select: Boolean, item: BookContentBean) {
        // The count, the delete button and select-all are all derived from the adapter's selectIds
        // after each change. For example, with 4 books and 4 ids selected, select-all turns on;
        // with 3 it turns off.
        checkNumText.text =
            getString(R.string.check_num_text, collectAdapter.selectIds.size)
        cancelCollectBtn.isEnabled = collectAdapter.selectIds.size > 0
        checkAllBtn.isSelected = collectAdapter.selectIds.size == bookContentList.size
    }
}
