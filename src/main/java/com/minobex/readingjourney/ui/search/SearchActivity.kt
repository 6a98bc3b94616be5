/*
 * Search screen that sends the typed query to SearchViewModel through a pull-to-refresh layout and
 * shows the paged results in a list. A fresh search starts from the keyboard's search key, a retry
 * after an error, a pull-down, or a "journeyDetailFinish" bus message, and load-more asks for the
 * next page. The uiState observer either replaces or appends results, then turns load-more on or
 * off from canLoadMore. Tapping a result opens the detail or the buy route and logs an analytics
 * event.
 */
package com.minobex.readingjourney.ui.search

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.SearchAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.gloading.Gloading
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.search_activity.*
import kotlinx.android.synthetic.main.search_activity_head.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/search")
class SearchActivity : BaseVMActivity<SearchViewModel>() {
    override fun initViewModel(): SearchViewModel = getViewModel(clazz = SearchViewModel::class)

    override fun getLayoutResId(): Int = R.layout.search_activity
    /**
     * Set just before refreshSearch so that the next success replaces the list instead of
     * appending to it, even when the refresh layout is not in its Refreshing state. It is cleared
     * once a success has used it.
     */
    private var isRefreshData: Boolean = false

    override fun initData() {
    }

    private val searchAdapter: SearchAdapter by lazy {
        SearchAdapter(R.layout.search_list_item_layout, 8)
    }

    override fun initTitleBar(): View? {
        return layoutInflater.inflate(R.layout.search_activity_head, null, false)
    }

    override fun initView() {

        initRecycleView()

        searchClearBtn.setOnClickListener(onClickListener)

        searchCancelBtn.setOnClickListener(onClickListener)

        refreshLayout.setOnRefreshListener {
            isRefreshData = true
            mViewModel.refreshSearch(searchInput.text.toString(), getString(R.string.search_empty_content))
        }

        refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMoreSearch(searchInput.text.toString(), getString(R.string.search_empty_content))
        }

        searchInput.setOnEditorActionListener(editListener)
    }

    private fun initRecycleView() {
        searchAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = searchAdapter.data[position]
            // isFree is compared with true, so a null value counts as not free and leads to the
            // buy route unless hasBought is set.
            if (bean.hasBought || bean.isFree == true) {
                ARouterManager.goJourneyDetail(this@SearchActivity, bean.id, AnalyticsEvents.picBookHallLabel)
            } else {
                ARouterManager.goJourneyDetailBuy(this@SearchActivity, bean.id, AnalyticsEvents.picBookHallLabel)
            }
            AnalyticsEvents.onEvent(this@SearchActivity,AnalyticsEvents.bookSearchResultButtonEvent, mapOf(AnalyticsEvents.bookIdParam to bean.id))
        }
        with(recyclerView) {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = searchAdapter
        }
    }

    override fun onLoadRetry() {
        // The retry only runs while the loading holder shows its error status; otherwise it does
        // nothing.
        if (null != mHolder && mHolder!!.status == Gloading.STATUS_ERROR) {
            mViewModel.setRefresh(true)
            // autoRefresh fires the refresh listener set in initView, which is what actually calls
            // refreshSearch.
            refreshLayout.autoRefresh()
            hideKeyboard(searchInput)
        }
    }
    fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.uiState.observe(this, Observer {
            it.showSuccess?.let {
                // Any success that is neither during a refresh nor flagged by isRefreshData is
                // treated as a load-more page and appended. For example, page 2 arriving after a
                // pull-up adds its items below page 1.
                if (refreshLayout.state == RefreshState.Refreshing || isRefreshData) {
                    searchAdapter.replaceData(it.journeyBooks.content)
                    isRefreshData = false
                    refreshLayout.finishRefresh()
                    AnalyticsEvents.onEvent(this,AnalyticsEvents.searchHitAppEvent, mapOf(AnalyticsEvents.searchTermParam to searchInput.text.toString(),AnalyticsEvents.bookNumParam to it.journeyBooks.totalElements))
                } else {
                    searchAdapter.addData(it.journeyBooks.content)
                    refreshLayout.finishLoadMore()
                }
                // Passes the current query text to the adapter after every successful result.
                searchAdapter.searchInput = searchInput.text.toString()
                if (mViewModel.canLoadMore()) {
                    refreshLayout.setEnableLoadMore(true)
                } else {
                    refreshLayout.setEnableLoadMore(false)
                }
            }
            it.showLoading
            it.showError?.let {
                // On an error, the code ends whichever action is under way: the refresh if the
                // layout is refreshing, otherwise load-more. A toast then shows the message.
                if (refreshLayout.state == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishLoadMore()
                }
                toast(this, it)
            }
        })

        // Reruns the current query whenever a "journeyDetailFinish" message arrives. The flag
        // makes that result replace the list.
        BusHelper.observe("journeyDetailFinish", this, Observer<BusHelper.BusMsg> {
            isRefreshData = true
            mViewModel.refreshSearch(searchInput.text.toString(), getString(R.string.search_empty_content))
        })
    }

    private val editListener = TextView.OnEditorActionListener { view, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            mViewModel.setRefresh(true)
            refreshLayout.autoRefresh()
            hideKeyboard(searchInput)
        }
        // Returning false leaves the editor action unconsumed, so the default handling still runs
        // after the search starts.
        false
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.searchCancelBtn -> finish()
            // Clearing the text leaves the current results in the list. The next search uses the
            // empty input.
            R.id.searchClearBtn -> searchInput.setText("")
        }
    }

}
