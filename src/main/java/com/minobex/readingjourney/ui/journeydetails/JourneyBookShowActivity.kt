/*
 * Shows the books of one reading journey in a three-column grid and, unless opened with the
 * detail-page source flag, a bottom area with the total price and a buy button. The journey id and
 * source come from the launching Intent. initView builds the grid and the buy area, initData asks
 * the view model for the journey, and startObserver fills the views when bookShowResult changes.
 * Any message in that result is shown as a toast and closes the page. The price text gets a red
 * part after the colon and a larger size on its first character and from the dot on.
 */
package com.minobex.readingjourney.ui.journeydetails

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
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
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.SpannableTextUtils
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.ToolBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 书目展示页面活动
 *
 * 该Activity负责展示书目列表，支持从不同来源（书架或详情页）进入，
 * 并根据来源显示不同的底部操作区域。
 */
@Route(path = "/minobex/journeybookshow")
class JourneyBookShowActivity : BaseVMActivity<JourneyBookShowViewModel>(), View.OnClickListener {

    /**
     * 来源标识常量
     *
     * 定义不同的启动来源标识，用于区分从书架页面还是详情页面进入
     */
    companion object {
        /**
         * 从详情页面进入的来源标识
         * 该来源下将隐藏底部购买区域
         */
        const val FROMDETAIL = "fromDetail"

        /**
         * 从书架页面进入的来源标识
         * 该来源下将显示底部购买区域
         */
        const val FROMSHELF = "fromShelf"
    }

    /**
     * 图书详情适配器
     * 用于展示图书列表的适配器，8 为条目的数据绑定变量ID
     */
    private val detailAdapter by lazy {
        BaseBindAdapter<BookContentBean>(R.layout.journey_book_show_item_layout, 8)
    }

    /**
     * 书目ID
     * 从Intent中获取的书目标识符
     */
    private val journeyId by lazy { intent.getIntExtra("bookId", 0) }

    /**
     * 来源标识符
     * 从Intent中获取的启动来源标识
     */
    private val source: String? by lazy { intent.getStringExtra("fromSource") }

    /**
     * 创建ViewModel实例
     * @return 书目展示页面的ViewModel实例
     */
    override fun initViewModel(): JourneyBookShowViewModel = getViewModel()

    /**
     * 获取布局资源ID
     * @return 布局文件ID
     */
    override fun getLayoutResId(): Int = R.layout.journey_detail_book_show_activity

    /**
     * 初始化标题栏
     * @return null，该页面不使用标题栏
     */
    override fun initTitleBar(): ToolBar? {
        return null
    }

    /**
     * 初始化UI组件
     *
     * 设置RecyclerView、底部购买区域和点击事件监听器
     * 根据来源参数显示相应的UI元素
     */
    override fun initView() {
        // The grid is attached to the adapter before any data arrives, so the observer only has to
        // replace its items.
        initRecycleView()
        findViewById<View>(R.id.finishClick).setOnClickListener(this)
        findViewById<ImageView>(R.id.closeBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.journeyBuyBtn).setOnClickListener(this)
        // The nullable contentEquals is false when the extra is missing, so a null source,
        // FROMSHELF or any other value shows the buy area.
        if (source.contentEquals(FROMDETAIL)) {
            findViewById<RelativeLayout>(R.id.buyLayout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.buyLayout).visibility = View.VISIBLE
            // The custom typeface is set only when the price is visible; the text itself is filled
            // later by the observer.
            findViewById<TextView>(R.id.totalPrice).typeface = SpannableTextUtils.getDinTypeface(this)
        }
    }

    /**
     * 初始化RecyclerView
     *
     * 配置为3列的网格布局来展示图书列表
     */
    private fun initRecycleView() {
        findViewById<RecyclerView>(R.id.journeyDetailRV).apply {
            layoutManager = GridLayoutManager(this@JourneyBookShowActivity, 3)
            adapter = detailAdapter
        }
    }

    /**
     * 初始化数据
     *
     * 请求书目展示数据
     */
    override fun initData() {
        // A missing "bookId" extra gives 0, which is still sent to the view model as the string
        // "0".
        mViewModel.requestBookShow(journeyId.toString())
    }

    /**
     * 设置数据观察者
     *
     * 监听书目数据的变化，当数据更新时刷新适配器，
     * 并设置页面标题、图书数量和价格信息；有消息时提示并关闭页面
     */
    override fun startObserver() {
        mViewModel.bookShowResult.observe(this, Observer {
            it.data?.let {
                // More than six books is more than two full rows of three, so the list gets a
                // fixed height of half the screen width, for example 540 px on a 1080 px wide
                // screen; with six or fewer the layout's own height stays.
                if (it.journeyBooks.size > 6) {
                    findViewById<RecyclerView>(R.id.journeyDetailRV).layoutParams.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = (DensityUtils.getScreenWidth(this@JourneyBookShowActivity) * 0.5).toInt()
                    }.also { findViewById<RecyclerView>(R.id.journeyDetailRV).layoutParams = it }
                }
                detailAdapter.replaceData(it.journeyBooks)
                findViewById<TextView>(R.id.bookShowName).text = it.name
                // A validity of 0 selects the text that shows only the book total; any other value
                // also inserts the validity into the text.
                if (it.validity == 0) {
                    findViewById<TextView>(R.id.totalBookCount).text =
                        resources.getString(R.string.total_book_text1, it.journeyBookTotal)
                } else {
                    findViewById<TextView>(R.id.totalBookCount).text =
                        resources.getString(R.string.total_book_text, it.journeyBookTotal, it.validity)
                }
                findViewById<TextView>(R.id.totalPrice).text =
                    totalPriceText(getString(R.string.show_price_text, SpannableTextUtils.formatPrice(it.price)))
            }
            // This is checked after the data block, so a result that has both data and a message
            // still fills the views before the toast and the finish.
            it.message?.let {
                toast(this,it)
                finish()
            }
        })

    }

    /**
     * 处理点击事件
     *
     * 处理关闭按钮的点击事件，以及购买按钮的点击事件
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Both the close icon and the finishClick view just close the page; there is no other
            // cleanup.
            R.id.closeBtn,R.id.finishClick -> {
                finish()
            }
            R.id.journeyBuyBtn -> {
                // The buy button opens order confirmation for this journey id, with 0L as the
                // second value and the bookshelf rebuy analytics label.
                ARouterManager.goOrderConfirm(this, journeyId, 0L,AnalyticsEvents.bookshelfRebuyLabel)
            }
        }
    }

    /**
     * 生成总价文本
     *
     * 在高亮处理的基础上，放大首个字符以及从小数点开始的部分
     *
     * @param str 要设置的原始文本
     * @return 处理过的 SpannableStringBuilder
     */
    private fun totalPriceText(str: String): SpannableStringBuilder? {
        val ssbMain = highLightShow(str)
        // The dot is searched in the whole text, so the second size span runs from the first dot
        // to the end, for example ".50" in "Total:12.50".
        val dotIndex = str.indexOf(".")
        // AbsoluteSizeSpan(24) is in pixels, and here it enlarges only the first character, the
        // "T" in "Total:12.50".
        ssbMain!!.setSpan(AbsoluteSizeSpan(24), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        ssbMain.setSpan(
            AbsoluteSizeSpan(24),
            dotIndex,
            str.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return ssbMain
    }

    /**
     * 构建带有颜色高亮的 Span
     *
     * 提取冒号之后的部分并应用指定的颜色
     *
     * @param input 完整的输入文本
     * @return 处理过颜色高亮的 SpannableStringBuilder
     */
    private fun highLightShow(input: String): SpannableStringBuilder? {
        // If there is no colon, indexOf gives -1, so priceStart becomes 0 and the whole input is
        // treated as the price.
        val priceStart = input.indexOf(":") + 1
        val price = input.substring(priceStart)
        // The full text and the part after the colon are passed with the red color, so in
        // "Total:12.50" the part "12.50" is what gets highlighted.
        return SpannableTextUtils.highlightText(
            input,
            price,
            resources.getColor(R.color.colorE73910)
        )
    }
}
