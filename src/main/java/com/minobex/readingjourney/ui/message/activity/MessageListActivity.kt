/*
 * Shows a paged message list. Pull-to-refresh, load-more and retry set pageNum and ask
 * MessageListViewModel for that page, and the uiModel observer finishes the refresh layout's
 * spinners. The observer then either puts the result into the adapter or shows an empty or error
 * state. Tapping an item marks it read locally and routes to its details screen.
 */
package com.minobex.readingjourney.ui.message.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.MyMessageListAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.MessageListBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.message.MessageListViewModel
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.toast
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.message_list_activity.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/messagelist", extras = 1)
class MessageListActivity : BaseVMActivity<MessageListViewModel>(), OnLoadMoreListener, OnRefreshListener {
    /**
     * Created on first use in initView, which attaches it to the RecyclerView.
     */
    private val lisAdapter by lazy {
        MyMessageListAdapter(R.layout.message_list_recycle_item, 2)
    }

    /**
     * Zero-based page index passed to loadMessages. Refresh and retry reset it to 0, load-more adds
     * 1, and a failed load-more takes it back.
     */
    private var pageNum: Int = 0

    override fun initViewModel(): MessageListViewModel = getViewModel()

    override fun getLayoutResId() = R.layout.message_list_activity

    override fun initView() {
        AnalyticsEvents.onEvent(this, AnalyticsEvents.messageAppEvent, null)
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = lisAdapter
        }
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        // Sets haveRead only on the local item and redraws the whole list so the read state shows
        // before navigation. The id is converted with toInt for the route.
        lisAdapter.setOnItemClickListener { adapter, view, position ->
            val content = adapter.data[position] as MessageListBean.MessagesBean.MessageContentBean
            content.haveRead = true
            adapter.notifyDataSetChanged()
            ARouterManager.goMessageDetails(this, content.id.toInt())
        }
    }

    override fun initData() {
        // The first request always asks for page 0 behind the loading state.
        mViewModel.showLoading(true)
        mViewModel.loadMessages(pageNum)
    }

    override fun initTitleBarTitle(): String = "消息中心"

    override fun startObserver() {
        super.startObserver()
        // One emission may carry a message list, an error message, or both, and each is handled in
        // turn.
        mViewModel.uiModel.observe(this, Observer {
            it.getMessageListBean()?.let { bean ->
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // The `!!` throws if the response has no messages. On the last page load-more is
                // switched off until onRefresh switches it back on.
                if (bean.messages!!.last) {
                    refreshLayout.setEnableLoadMore(false)
                }
                // Any empty page, even one after a load-more, shows the empty-state message.
                if (!bean.messages?.content.isNullOrEmpty()) {
                    // The server's first flag, not pageNum, decides whether to replace or append.
                    // For example, a refresh sends 0, the response has first=true, and the list is
                    // replaced.
                    if (bean.messages!!.first) {
                        lisAdapter.setNewData(bean.messages?.content)
                    } else {
                        lisAdapter.addData(bean.messages.content)
                    }

                } else {
                    mViewModel.showLoading(
                        emptyMsg = "暂时没有消息哦~"
                    )
                }
            }
            it.getErrorMsg()?.let {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // The next load-more asks for the page that failed.
                if (pageNum > 0) pageNum--
                if (lisAdapter.data == null || lisAdapter.data.size == 0) {
                    mViewModel.showLoading(
                        false,
                        false,
                        errorMsg = it, retryText = "重新加载"
                    )
                } else
                    toast(this, it)
            }

        })

    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // Retry always restarts from the first page.
        pageNum = 0
        mViewModel.loadMessages(pageNum)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // This undoes the switch-off made on the last page, so a refreshed list can page again.
        refreshLayout.setEnableLoadMore(true)
        pageNum = 0
        mViewModel.loadMessages(pageNum)
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is counted up before the request. For example, going from 2 to 3 and failing
        // drops back to 2 in the error branch, so the next load-more asks for 3 again.
        pageNum++
        mViewModel.loadMessages(pageNum)
    }

    override fun onBackPressed() {
        // A bus message is posted before the activity closes.
        BusHelper.post("showResult", BusHelper.BusMsg(10015, ""))
        super.onBackPressed()
    }

}
