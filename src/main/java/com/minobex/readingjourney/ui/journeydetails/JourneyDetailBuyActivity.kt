/*
 * Shows a purchase screen for one journey book: it loads the detail through the view model,
 * flattens the result into a typed item list for a RecyclerView, and keeps a bottom bar with the
 * total price and a checkout button in step with the user's selection. The view-model observer
 * stores the loaded data in buyData and calls setListData. After that, adapter callbacks
 * (titleChecked, productClick) and button clicks change the package selection, totalPrice and
 * selectedCount. The shared flags isPackageSelected and isAllSelected live on the view model, and
 * checkout routes to order confirmation with either the package id or the single product id.
 */
package com.minobex.readingjourney.ui.journeydetails

import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.binioter.guideview.Component
import com.binioter.guideview.GuideBuilder
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.JourneyDetailAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.JourneyDetailBuyData
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.dubbingdetail.SimpleComponent
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.util.SpannableTextUtils
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.gloading.Gloading
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(
    path = "/minobex/journeydetailbuy",
    extras = 1
)
class JourneyDetailBuyActivity : BaseVMActivity<JourneyDetailViewModel>(), View.OnClickListener, ProductCheckCallBack {
    /**
     * Set only by the detailState observer. Every later method dereferences it with !!, so none of
     * them may run before the first successful load.
     */
    private var buyData: JourneyDetailBuyData? = null
    private var totalPrice = 0f
    /**
     * Same list instance handed to the adapter; it is edited in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private var items: MutableList<JourneyDetailMultipleEntity> = mutableListOf()
    private val mDetailAdapter: JourneyDetailAdapter by lazy {
        JourneyDetailAdapter(
            items,
            this
        )
    }
    private val mDetailId by lazy { intent.getStringExtra("bookId") }
    /**
     * orEmpty turns a missing extra into an empty string, so analytics and routing never receive
     * null here.
     */
    private val source by lazy { intent.getStringExtra("source").orEmpty() }
    /**
     * Number of goods shown on the checkout button: 1 for the current product alone, or
     * products.size + 1 when the package is chosen.
     */
    private var selectedCount = 1
    /**
     * Persisted flag, true until the buy guide has been shown once; onShown clears it, so the
     * guide appears at most once per stored preference.
     */
    private var guideJourneyBuy by SPDelegate("guide_journey_buy", true)

    override fun initViewModel(): JourneyDetailViewModel = getViewModel()
    override fun getLayoutResId(): Int = R.layout.journey_detail_buy_layout
    override fun initView() {
        initRecycleView()

        findViewById<ImageView>(R.id.checkAllBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.journeyBuyBtn).setOnClickListener(this)

        // Logged once per screen creation, before any data arrives.
        AnalyticsEvents.onEvent(
            this,
            AnalyticsEvents.bookDetailAppEvent,
            mapOf(
                AnalyticsEvents.sourceParam to source,
                AnalyticsEvents.bookStatusParam to AnalyticsEvents.unlockedLabel
            )
        )

        findViewById<TextView>(R.id.totalPrice).typeface =
            SpannableTextUtils.getDinTypeface(this)
    }

    /**
     * Highlights the bottom bar with a dimmed overlay and anchors the guide layout above it.
     */
    fun showGuideView() {
        GuideBuilder().apply {
            this.setTargetView(findViewById<RelativeLayout>(R.id.bottomLayout))
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
            setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                    guideJourneyBuy = false
                }

                override fun onDismiss() {

                }
            })
            addComponent(SimpleComponent(R.layout.guide_buy_layout, Component.ANCHOR_TOP, Component.FIT_START))
            createGuide().show(this@JourneyDetailBuyActivity)
        }
    }

    override fun initData() {
        mViewModel.loadJourneyDetail(mDetailId)
    }

    override fun onLoadRetry() {
        // Reload only when the holder reports state 3
        if (mHolder?.status == Gloading.STATUS_ERROR) {
            mViewModel.loadJourneyDetail(mDetailId)
        }
    }

    private fun initRecycleView() {
        findViewById<RecyclerView>(R.id.journeyDetailRV).apply {
            layoutManager = LinearLayoutManager(this@JourneyDetailBuyActivity)
            adapter = mDetailAdapter
        }
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.detailState.observe(
            this,
            Observer {
                // Data and message are handled independently, so one state can both rebuild the
                // list and show a toast.
                it.data?.let { data ->
                    buyData = data
                    setListData()
                }
                it.message?.let { msg -> toast(msg) }
            }
        )
    }

    /**
     * Rebuilds items from scratch with codes 1, 2 and 3. With a current product and two package
     * products, the order is [1, 2, 3(current), 2, 3, 3], which puts the second header at index 3.
     */
    private fun setListData() {
        items.clear()
        items.add(JourneyDetailMultipleEntity(1, buyData!!.journeyBook))
        buyData!!.currentProduct?.let {
            // Header entries carry a boolean check state that starts unchecked.
            items.add(JourneyDetailMultipleEntity(2, false))
            items.add(
                JourneyDetailMultipleEntity(
                    3,
                    buyData!!.currentProduct!!,
                    buyData!!.productOnline
                )
            )

        }
        buyData!!.products?.let {
            if (it.isNotEmpty()) {
                // The check-all controls and the first-time guide only appear when there are other
                // products to bundle.
                items.add(JourneyDetailMultipleEntity(2, false))
                it.forEach { item ->
                    items.add(JourneyDetailMultipleEntity(3, item))
                }
                findViewById<TextView>(R.id.checktAllText).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.journeyBuyRec).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.checkAllBtn).visibility = View.VISIBLE
                if (guideJourneyBuy) {
                    findViewById<RelativeLayout>(R.id.bottomLayout)
                        .post {
                            showGuideView()
                        }
                }
            }
        }

        mDetailAdapter.notifyDataSetChanged()
        // The bottom bar is only usable when the product is online and a current product exists.
        // In every other case it is hidden.
        if (buyData!!.productOnline && buyData!!.currentProduct != null) {
            // A reducedPrice of exactly 0 selects the no-discount wording instead of the amount.
            if (buyData!!.reducedPrice == 0f) {
                findViewById<TextView>(R.id.checktAllText).text = getString(R.string.total_checked_no_discount)
            } else {
                findViewById<TextView>(R.id.checktAllText).text = getString(R.string.total_checked_text, buyData!!.reducedPrice.toString())
            }
            findViewById<TextView>(R.id.tvDisCount).text = highLightShow(getString(R.string.has_discount, buyData!!.reducedPrice.toString()))
            findViewById<TextView>(R.id.journeyBuyBtn).text =
                getString(R.string.settle_account, 1)
            // The initial total is the single product's price, matching the button's count of 1.
            totalPrice = buyData!!.currentProduct!!.price
            findViewById<TextView>(R.id.totalPrice).text =
                totalPriceText(getString(R.string.total_price, SpannableTextUtils.formatPrice(totalPrice)))
        } else {
            findViewById<RelativeLayout>(R.id.bottomLayout).visibility = View.GONE
            // The toast shows only when both conditions fail. An online product with no current
            // product just hides the bar silently.
            if (!buyData!!.productOnline && buyData!!.currentProduct == null) {
                toast("商品已下架")
            }
        }
    }

    /**
     * Only position 3 toggles the package. Any other position just refreshes the check icon,
     * discount hint and totals from the current flags.
     */
    override fun titleChecked(position: Int, isSelected: Boolean) {
        if (position == 3) {
            viewModel.isPackageSelected = !viewModel.isPackageSelected
            buyData!!.products?.let { products ->
                if (products.isNotEmpty()) {
                    // For example, with two products, selecting gives totalPrice =
                    // packageProductPrice and selectedCount = 3, while deselecting gives the
                    // current price and 1.
                    if (viewModel.isPackageSelected) {
                        totalPrice = buyData!!.packageProductPrice
                        selectedCount = products.size + 1
                    } else {
                        totalPrice = buyData!!.currentProduct!!.price
                        selectedCount = 1
                    }
                }
            }
        }
        // The check-all icon is on only when both view-model flags are set, and the discount hint
        // also needs a positive reducedPrice.
        if (viewModel.isAllSelected && viewModel.isPackageSelected) {
            findViewById<ImageView>(R.id.checkAllBtn).setImageResource(R.drawable.check_icon)
            if (buyData!!.reducedPrice > 0) {
                findViewById<TextView>(R.id.tvDisCount).visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.checkAllBtn).setImageResource(R.drawable.check_no_icon)
            findViewById<TextView>(R.id.tvDisCount).visibility = View.GONE
        }
        findViewById<TextView>(R.id.totalPrice).text =
            totalPriceText(getString(R.string.total_price, SpannableTextUtils.formatPrice(totalPrice)))
        findViewById<TextView>(R.id.journeyBuyBtn).text =
            if (selectedCount > 0) getString(R.string.settle_account, selectedCount) else getString(R.string.settle_account_no_goods)
    }

    override fun productClick(position: Int, id: Int) {
        ARouterManager.goJourneyBookShow(this@JourneyDetailBuyActivity, id, JourneyBookShowActivity.FROMDETAIL)
    }

    override fun onClick(v: View?) {
        // A tap checks all unless both flags are already set, in which case it unchecks.
        when (v!!.id) {
            R.id.checkAllBtn -> {
                checkAllRefresh(!viewModel.isAllSelected || !viewModel.isPackageSelected)
            }
            R.id.journeyBuyBtn -> {
                AnalyticsEvents.onEvent(
                    this@JourneyDetailBuyActivity,
                    AnalyticsEvents.buyButtonEvent,
                    mapOf(
                        AnalyticsEvents.goodIdParam to if (viewModel.isPackageSelected) buyData!!.packageProductId else buyData!!.currentProduct!!.id,
                        AnalyticsEvents.sourceParam to source
                    )
                )
                ARouterManager.goOrderConfirm(
                    this@JourneyDetailBuyActivity,
                    if (viewModel.isPackageSelected) buyData!!.packageProductId else buyData!!.currentProduct!!.id,
                    0L,
                    source
                )
            }
        }
    }

    /**
     * Sets the package selection directly, unlike titleChecked, which toggles it. It then rewrites
     * the header entry's check state and refreshes the totals.
     */
    private fun checkAllRefresh(isCheckedAll: Boolean) {
        val products = buyData!!.products
        if (isCheckedAll) {
            // The reset keeps the total at 0 when checking all with no other products.
            totalPrice = 0f
            findViewById<ImageView>(R.id.checkAllBtn).setImageResource(R.drawable.check_icon)
            if (!products.isNullOrEmpty()) {
                totalPrice = buyData!!.packageProductPrice
            }
            selectedCount = products.size + 1
            if (buyData!!.reducedPrice > 0) {
                findViewById<TextView>(R.id.tvDisCount).visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.checkAllBtn).setImageResource(R.drawable.check_no_icon)
            totalPrice = buyData!!.currentProduct!!.price
            selectedCount = 1
            findViewById<TextView>(R.id.tvDisCount).visibility = View.GONE
        }
        // Stored on the view model, so titleChecked and checkout read the same selection.
        viewModel.isPackageSelected = isCheckedAll
        if (!products.isNullOrEmpty()) {
            // Entry 3 is the header above the package products and carries the check-all state
            items.removeAt(3)
            items.add(3, JourneyDetailMultipleEntity(2, isCheckedAll))
        }
        findViewById<TextView>(R.id.totalPrice).text =
            totalPriceText(getString(R.string.total_price, SpannableTextUtils.formatPrice(totalPrice)))
        findViewById<TextView>(R.id.journeyBuyBtn).text =
            if (selectedCount > 0) getString(R.string.settle_account, selectedCount) else getString(R.string.settle_account_no_goods)

        // Needed because the header entry was replaced in place; without it the list keeps showing
        // the old check state.
        mDetailAdapter.notifyDataSetChanged()

    }

    /**
     * Builds the highlighted price string and then resizes it: size 30 on characters 0 to 3, size
     * 26 on character 3, and size 26 from the first '.' to the end.
     */
    private fun totalPriceText(wholeStr: String): SpannableStringBuilder? {
        val style = highLightShow(wholeStr)
        val startIndexOfDecimal = wholeStr.indexOf(".")
        style!!.setSpan(
            AbsoluteSizeSpan(30),
            0,
            3,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        style.setSpan(
            AbsoluteSizeSpan(26),
            3,
            4,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // indexOf finds the first '.', so only the fractional part and anything after it get the
        // smaller size.
        style.setSpan(
            AbsoluteSizeSpan(26),
            startIndexOfDecimal,
            wholeStr.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return style
    }

    /**
     * Colors everything after the first ':'. If there is no colon, indexOf returns -1, the
     * substring starts at 0, and the whole string is highlighted.
     */
    private fun highLightShow(wholeStr: String): SpannableStringBuilder? {
        return SpannableTextUtils.highlightText(
            wholeStr,
            wholeStr.substring(wholeStr.indexOf(":") + 1),
            resources.getColor(R.color.colorE73910)
        )
    }
}
