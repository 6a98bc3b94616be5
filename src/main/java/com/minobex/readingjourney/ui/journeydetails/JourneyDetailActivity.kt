/*
 * Shows one book's learning journey and opens the screen for each study module. Each resume
 * reloads the detail for the intent's book id. The view model's viewState then drives the screen:
 * detail data rebuilds the list and favorite icon, a message becomes a toast, and favoriteChanged
 * flips the local favorite flag. buildEntityList fills moduleMap, which the "showResult" bus
 * handler and goResult read, so a result page can only open after a detail has loaded. Once a
 * result event has arrived, finishing posts "journeyDetailFinish".
 */
package com.minobex.readingjourney.ui.journeydetails

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.JourneyDetailAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.JourneyDetailData
import com.minobex.readingjourney.model.bean.JourneyModelBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.ToolBar
import com.minobex.readingjourney.view.gloading.Gloading
import kotlinx.android.synthetic.main.journey_detail_layout.*
import org.json.JSONException
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/journeydetail", extras = 1)
class JourneyDetailActivity : BaseVMActivity<JourneyDetailViewModel>(), ProductCheckCallBack {
    /**
     * The adapter holds this exact entities list, so buildEntityList clears and refills it in
     * place rather than assigning a new one.
     */
    private val detailAdapter by lazy { JourneyDetailAdapter(entities, this) }
    /**
     * A missing extra becomes "", and that empty id is still passed to loadDetail.
     */
    private val detailId by lazy { intent.getStringExtra("bookId").orEmpty() }
    /**
     * This may be null, and it is passed unchanged as the analytics source value.
     */
    private val source by lazy { intent.getStringExtra("source") }
    lateinit var mToolBar: ToolBar
    private var detailData: JourneyDetailData? = null
    /**
     * Holds the favorite state before any pending toggle; updateFavorite receives this value, not
     * the wanted one.
     */
    private var isFavorite = false
    /**
     * Set only by the "showResult" bus event and read in finish.
     */
    private var needRefresh = false
    private var entities = mutableListOf<JourneyDetailMultipleEntity>()

    override fun initViewModel() = getViewModel<JourneyDetailViewModel>()

    override fun getLayoutResId() = R.layout.journey_detail_layout

    override fun initData() {
        initRecycleView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes module states after returning from a module or
        // result screen.
        mViewModel.loadDetail(detailId)
    }

    /**
     * Keyed by module type and rebuilt on each load; if a type repeats, the later module replaces
     * the earlier one.
     */
    private val moduleMap = LinkedHashMap<String, JourneyModelBean>()
    override fun onLoadRetry() {
        // Retries only while the loading holder shows its error state.
        if (mHolder?.status == Gloading.STATUS_ERROR) {
            mViewModel.loadDetail(detailId)
        }
    }

    override fun initView() {
    }

    private fun initRecycleView() {
        journeyDetailRV.layoutManager = LinearLayoutManager(this);
        journeyDetailRV.adapter = detailAdapter
    }

    override fun initTitleBar(): View? {
        val titleBar = super.initTitleBar()
        if (titleBar is ToolBar) {
            mToolBar = titleBar
        }
        return titleBar
    }

    override fun initRightIcon(): Int {
        return R.drawable.favorite_btn_bg_selector
    }

    override fun onRightBtnClick(view: View) {
        // The click changes nothing locally; the flag flips only when viewState reports
        // favoriteChanged, so the analytics label below describes the state before the click.
        mViewModel.updateFavorite(detailId, isFavorite)
        // 收藏按钮点击事件
        AnalyticsEvents.onEvent(
            this@JourneyDetailActivity,
            AnalyticsEvents.bookDetailFavoriteButtonEvent,
            mapOf(
                AnalyticsEvents.bookIdParam to detailId,
                AnalyticsEvents.favoriteStatusAltParam to if (isFavorite) AnalyticsEvents.cancelFavoriteLabel else AnalyticsEvents.favoriteLabel
            )
        )
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.viewState.observe(this, { result ->
            result.detailData?.let {
                detailData = it
                isFavorite = it.favorited
                buildEntityList()
            }
            result.message?.let {
                toast(this, it)
            }
            if (result.favoriteChanged) {
                // The result is applied locally without a reload: false becomes true, which shows
                // the collected icon and the success toast.
                isFavorite = !isFavorite
                mToolBar.setRightIcon(if (isFavorite) R.drawable.ic_global_navbar_collect_current else R.drawable.ic_global_navbar_collect_normal)
                if (isFavorite) toast(this@JourneyDetailActivity, "绘本收藏成功")
                else toast(this@JourneyDetailActivity, "绘本已取消收藏")
                // This is posted for both adding and removing a favorite.
                BusHelper.post("collectCancel", BusHelper.BusMsg(10017, true))
            }
        })
        BusHelper.observe("showResult", this, Observer<BusHelper.BusMsg> {
            // This is set before the payload is checked, so even an unusable message makes finish
            // post its event.
            needRefresh = true
            // Other senders post other payloads on this key: only a JSON {type, message} naming a
            // module of this book opens the result page; missing keys give "" from optString.
            val jsonObject = try { JSONObject(it.msg.toString()) } catch (e: JSONException) { return@Observer }
            val type = jsonObject.optString("type").takeIf { t -> moduleMap.containsKey(t) } ?: return@Observer
            val message = jsonObject.optString("message")
            goResult(type, message)
        })
    }

    private fun buildEntityList() {
        entities.clear()
        moduleMap.clear();
        // This is only called after detailData is assigned in the observer, so the non-null
        // assertions hold.
        val moduleStatus = detailData!!.moduleStatus
        val journeyBook = detailData!!.journeyBook
        // One header entity (view type 1) comes first, followed by one view type 4 entity per
        // module.
        entities.add(JourneyDetailMultipleEntity(1, journeyBook))
        var module = "";
        moduleStatus.forEachIndexed { index, item ->
            item.nextType =
                if (index < moduleStatus.size - 1) moduleStatus[index + 1].type else ""
            moduleMap[item.type] = item;
            entities.add(JourneyDetailMultipleEntity(4, item))
            // This ends as the type of the last module whose state is 1, or "" if no module has
            // that state.
            module = if (item.state == 1) item.type else module
        }
        detailAdapter.notifyDataSetChanged()
        // This is the same value the observer just copied into isFavorite.
        mToolBar.setRightIcon(if (detailData!!.favorited) R.drawable.ic_global_navbar_collect_current else R.drawable.ic_global_navbar_collect_normal)
        if (mViewModel.isTrackable()) {
            // 绘本学习页面浏览埋点
            AnalyticsEvents.onEvent(
                this@JourneyDetailActivity,
                AnalyticsEvents.orderFeedbackAppEvent,
                mapOf(
                    AnalyticsEvents.sourceParam to source,
                    AnalyticsEvents.bookStatusParam to AnalyticsEvents.lockedLabel,
                    AnalyticsEvents.bookAttributeParam to if (detailData!!.journeyBook.isFree) AnalyticsEvents.trialLabel else AnalyticsEvents.paidLabel,
                    AnalyticsEvents.moduleNowParam to module
                )
            )
        }
    }

    override fun titleChecked(position: Int, isSelected: Boolean) {

    }

    override fun productClick(position: Int, id: Int) {
        // position is used directly as an index into moduleStatus.
        itemJump(detailData!!.moduleStatus[position])
    }

    override fun finish() {
        // The event is sent only if a "showResult" event arrived while this screen was observing.
        if (needRefresh) {
            BusHelper.post("journeyDetailFinish", BusHelper.BusMsg(10021, ""))
        }
        super.finish()
    }

    private fun itemJump(item: JourneyModelBean) {
        item?.let {
            // An unknown type opens nothing, but the analytics event below is still sent.
            when (it.type) {
                "DUBBING" -> {
                    ARouterManager.goDubbingDetails(this@JourneyDetailActivity, detailId)
                }
                "PRACTICE" -> {
                    ARouterManager.goWebViewActivity(
                        this@JourneyDetailActivity,
                        detailData!!.practiceEntrance,
                        orientation = "landscape"
                    )
                }
                "BRIEF_VIDEO" -> {
                    // The safe calls pass a null video through if detailData is unset.
                    ARouterManager.goMediaPlayerActivity(detailData?.journeyBook?.briefVideo, detailId)
                }
                "READING" -> {
                    ARouterManager.goWebViewActivity(
                        this@JourneyDetailActivity,
                        detailData!!.readingEntrance, orientation = "landscape"
                    )
                }
            }
        }
        AnalyticsEvents.onEvent(
            this@JourneyDetailActivity,
            AnalyticsEvents.studyModuleButtonEvent,
            mapOf(
                AnalyticsEvents.bookIdParam to detailId,
                AnalyticsEvents.moduleParam to item.type
            )
        )
    }

    private fun goResult(type: String, message: String) {
        var currentParam = ""
        var nextParam = ""
        // For DUBBING or an unknown type, currentParam and nextParam stay "".
        moduleMap[type]?.let {
            // The current/next pairs are: PRACTICE uses the practice entrance and the book id;
            // BRIEF_VIDEO uses the video and the reading entrance; READING uses the reading
            // entrance and the practice entrance.
            when (it.type) {
                "PRACTICE" -> {
                    currentParam = detailData!!.practiceEntrance
                    nextParam = detailId
                }
                "BRIEF_VIDEO" -> {
                    currentParam = detailData!!.journeyBook.briefVideo
                    nextParam = detailData!!.readingEntrance
                }
                "READING" -> {
                    currentParam = detailData!!.readingEntrance
                    nextParam = detailData!!.practiceEntrance
                }
                "DUBBING" -> {

                }
            }
        }
        // The observer passes only a type naming a module of the last loaded detail.
        ARouterManager.goJourneyResult(
            this@JourneyDetailActivity,
            currentParam,
            nextParam,
            type,
            moduleMap[type]!!.nextType,
            message,
            detailId
        )
    }
}
