/*
 * Builds the home screen as a three-column grid whose rows are rebuilt from two view-model
 * results: home data (ads and the user's books) and a list of recommended books. initView sets up
 * the grid and the pull-to-refresh listener, then requests both loads. Each result observer stores
 * its data and calls rebuildItems, which refills the shared items list in place and notifies the
 * adapter. Event-bus messages for login, payment and activation trigger reloads. An activation
 * also pairs pendingScrollPosition with refreshPending, so the next rebuild passes that position
 * to the adapter.
 */
package com.minobex.readingjourney.ui.home

import android.os.Handler
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.HomeLayoutAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMFragment
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.model.bean.HomeDataBean
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.toast
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.home_fragment_layout.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeFrag : BaseVMFragment<HomeVM>() {

    /**
     * The adapter and the span lookup both read this same list, so it is cleared and refilled
     * rather than replaced.
     */
    private val items = mutableListOf<NormalMultipleEntity>()
    private val recommendList = mutableListOf<BookContentBean>()
    private var homeData: HomeDataBean? = null
    /**
     * Set by the activationCodeClick message and used only once refreshPending is true; both are
     * reset after the adapter receives it.
     */
    private var pendingScrollPosition: Int = 0
    private var refreshPending: Boolean = false
    private var layoutManager: GridLayoutManager? = null

    override fun initViewModel(): HomeVM = getViewModel()

    override fun initData() {
    }

    override fun initView() {
        AnalyticsEvents.onEvent(
            activity!!, AnalyticsEvents.homeAppEvent,
            mapOf(
                Pair(
                    AnalyticsEvents.logonStatusParam,
                    if (mViewModel.isLoggedIn()) {
                        AnalyticsEvents.loggedInLabel
                    } else {
                        AnalyticsEvents.notLoggedInLabel
                    }
                )

            )
        )
        // This assigns layoutManager, which scrollToPosition dereferences with !!.
        setupRecyclerView()
        mViewModel.setLoading(true)
        mViewModel.refresh()
        mViewModel.loadRecommend()
    }

    override fun getLayoutResId(): Int {
        return R.layout.home_fragment_layout
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.apply {
            // 首页广告数据
            homeResult.observe(this@HomeFrag, Observer {
                // When data is present, the refresh spinner is stopped later by the recommendation
                // observer. When it is null, the next rebuild leaves out the ad and book rows.
                homeData = it.data
                if (homeData != null) {
                    rebuildItems()
                } else {
                    activity?.toast(it.message)
                    refreshLayout.finishRefresh()
                }
            })

            //首页推荐数据
            recommendResult.observe(this@HomeFrag, Observer {
                recommendList.clear()
                recommendList.addAll(it)
                // Either result triggers a full rebuild, so the list can briefly show only one of
                // the two parts.
                rebuildItems()
                refreshLayout.finishRefresh()
            })
        }

        //登录、退出登录成功
        BusHelper.observe("loginLogout", this@HomeFrag, Observer {
            val authStatus = it.msg as Boolean
            mViewModel.refresh()
            mViewModel.loadRecommend()
        })

        // 激活成功后，刷新页面
        BusHelper.observe("activationCodeSuccessRefresh", this@HomeFrag, Observer {
            // Only the home data is reloaded here, so the recommendation rows stay as they are.
            refreshPending = true
            mViewModel.refresh()
        })

        // 点击激活按钮，记录位置
        BusHelper.observe("activationCodeClick", this@HomeFrag, Observer {
            pendingScrollPosition = it.msg as Int
        })

        // 推荐课程引导
        BusHelper.observe("guideHomeRecommend", this@HomeFrag, Observer {
            // Row 1 is the book row when home data is loaded, because row 0 holds the ads.
            scrollToPosition(1)
            Handler().postDelayed({
                homeLayoutAdapter.showGuide()
            }, 500)
        })

        // 支付成功后，刷新页面
        BusHelper.observe("paySuccessRefresh", this@HomeFrag, Observer {
            mViewModel.refresh()
            mViewModel.loadRecommend()
        })

    }

    /**
     * 滚动到指定位置
     */
    private fun scrollToPosition(position: Int) {
        val firstItem = layoutManager!!.findFirstVisibleItemPosition()
        val lastItem = layoutManager!!.findLastVisibleItemPosition()
        // If the target is at or above the first visible row, the list smooth-scrolls to it. If it
        // is visible, the list scrolls by its child's top so it lands at the top edge; for
        // example, first=2 and position=4 read child index 2. Otherwise the list jumps to it with
        // zero offset.
        when {
            position <= firstItem -> {
                homeRelView.smoothScrollToPosition(position)
            }
            position <= lastItem -> {
                val top = homeRelView.getChildAt(position - firstItem).top
                homeRelView.smoothScrollBy(0, top)
            }
            else -> (homeRelView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }
    }

    private fun doNothing() {
    }

    /**
     * Row order is type 1 ads, type 2 books with their counts, one type 3 row, then one type 4 row
     * per recommendation. Without home data, every later row shifts up by two.
     */
    private fun rebuildItems() {
        items.clear()
        homeData?.let { homeData ->
            items.add(NormalMultipleEntity(1, homeData.ads, null, null))
            items.add(
                NormalMultipleEntity(
                    2,
                    homeData.books,
                    bookBoughtCount = homeData.bookBoughtCount,
                    bookTotal = homeData.bookTotal
                )
            )
        }
        items.add(NormalMultipleEntity(3, ""))
        for (book in recommendList) {
            items.add(
                NormalMultipleEntity(
                    4,
                    bookContentBean = book, content = null, homeBooks = null
                )
            )
        }
        homeLayoutAdapter.notifyDataSetChanged()
        // The banner is restarted after the adapter has had time to rebind the new rows.
        Handler().postDelayed({
            homeLayoutAdapter?.onStartBanner()
        }, 500)
        //激活成功后，滑动到指定位置
        if (refreshPending) {
            // The 600 ms delay runs after the 500 ms banner restart, and the position is handed
            // over only once.
            Handler().postDelayed({
                homeLayoutAdapter.setViewPageIndex(pendingScrollPosition)
                refreshPending = false
                pendingScrollPosition = 0
            }, 600)
        }
    }

    /**
     * Created lazily on first use in setupRecyclerView, bound to the items list.
     */
    private val homeLayoutAdapter: HomeLayoutAdapter by lazy { HomeLayoutAdapter(items, this) }

    private fun setupRecyclerView() {
        // With three spans, type 4 rows take one span each and all others take three, so seven
        // recommendations fill three grid rows.
        layoutManager = GridLayoutManager(activity, 3)
        homeRelView.layoutManager = layoutManager
        homeRelView.adapter = homeLayoutAdapter
        //推荐书籍每行三个，其余占满一行
        homeLayoutAdapter.setSpanSizeLookup { gridLayoutManager, position ->
            if (items[position].type == 4) {
                1
            } else {
                3
            }
        }
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                mViewModel.refresh()
                mViewModel.loadRecommend()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Banner playback runs only while the fragment is started.
        homeLayoutAdapter?.onStartBanner()
    }

    override fun onStop() {
        super.onStop()
        homeLayoutAdapter?.onStopBanner()
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // Repeats the initial load sequence from initView.
        mViewModel.setLoading(true)
        mViewModel.refresh()
        mViewModel.loadRecommend()
    }

    override fun onPause() {
        super.onPause()
    }


}
