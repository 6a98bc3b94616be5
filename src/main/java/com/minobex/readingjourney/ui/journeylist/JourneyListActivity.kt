/*
 * Shows the books of one journey product in a three-column grid. The product id comes from the
 * "bookId" extra, or 0 if it is missing. It is requested once in initData and again whenever the
 * "journeyDetailFinish" bus event fires. Each result replaces both the adapter data and a parallel
 * list used on tap: free or bought books open the detail page, others the buy page. An analytics
 * event with the goods id is sent when the view is set up.
 */
package com.minobex.readingjourney.ui.journeylist

import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.journeydetails.JourneyBookShowViewModel
import com.minobex.readingjourney.util.BusHelper
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *  行程书籍列表页
 */
@Route(path = "/minobex/journeylist")
class JourneyListActivity : BaseVMActivity<JourneyBookShowViewModel>() {
    //书籍列表
    private val listAdapter: BaseBindAdapter<BookContentBean> by lazy {
        BaseBindAdapter<BookContentBean>(R.layout.journey_book_show_item_layout, 8)
    }

    //产品ID
    private val productId: Int by lazy {intent.getIntExtra("bookId",0)}

    /**
     * Kept in the same order as the adapter's data, because a click position is used as an index
     * into this list.
     */
    private var mBookContentList = ArrayList<BookContentBean>()

    override fun initViewModel(): JourneyBookShowViewModel = getViewModel(clazz = JourneyBookShowViewModel::class)

    override fun getLayoutResId(): Int = R.layout.journey_list_actvitity_layout

    override fun initTitleBarTitle(): String = getString(R.string.journey_list_title)

    override fun initView() {
        val bookList = findViewById<RecyclerView>(R.id.journeyListRV)
        bookList.layoutManager = GridLayoutManager(this, 3)
        bookList.adapter = listAdapter
        listAdapter.setOnItemClickListener { _, _, position ->
            val content = mBookContentList[position]
            // A book counts as readable if either flag is true; only when both are false does the
            // tap open the buy page.
            if(content.isFree || content.hasBought){
                ARouterManager.goJourneyDetail(this,content.id,AnalyticsEvents.bookshelfPicBookLabel)
            }else{
                ARouterManager.goJourneyDetailBuy(this,content.id,AnalyticsEvents.bookshelfPicBookLabel)
            }
        }
        AnalyticsEvents.onEvent(
            this, AnalyticsEvents.bookListAppEvent,
            mapOf(AnalyticsEvents.goodIdParam to productId)
        )
    }

    override fun initData() {
        // The id is sent as a string, so a missing extra requests "0".
        mViewModel.requestBookShow(productId.toString())
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.bookShowResult.observe(this, {
            // A response without data leaves the current list and title as they are.
            it.data?.let { result ->
                findViewById<TextView>(R.id.journeyTitleTV).setText(result.name)
                listAdapter.replaceData(result.journeyBooks)
                // Clearing first keeps the list equal to the adapter data instead of appending on
                // each refresh.
                mBookContentList.clear()
                mBookContentList.addAll(result.journeyBooks)
            }
        })
        //关闭页面
        BusHelper.observe("journeyDetailFinish", this, Observer {
            // Requests the same product again so the grid and the tap-routing list are rebuilt
            // from the new response.
            mViewModel.requestBookShow(productId.toString())
        })
    }
}
