/*
 * Shows the result of a dubbing recording: an overall star rating with three sub-scores, a list of
 * sentences to improve, and a video player for the dubbed clip, with one button to save or share
 * and one to dub again. The boolean "type_params" extra picks the mode. When it is true, an
 * existing dubbing is loaded through getDubDetail and the save button shares it. Otherwise a fresh
 * result is loaded through getDetail and saving uploads the video. Observers on the view model's
 * LiveData fill the screen through setUiData, drive the upload progress dialog and open the share
 * page once saveResult succeeds. Playback starts from setUiData, is set up again in onResume and
 * is paused in onPause through the shared BaseVideoPlayer instance.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.binioter.guideview.Component
import com.binioter.guideview.GuideBuilder
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.DubPreAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.DubPreBean
import com.minobex.readingjourney.model.bean.GuideBean
import com.minobex.readingjourney.model.bean.ShareDataBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubRecordDetailPreVM
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.ToolBar
import com.minobex.readingjourney.view.dialog.DialogUtils
import com.minobex.readingjourney.view.dialog.OnDialogViewClickListener
import com.player.media.BaseVideoPlayer
import com.player.media.PlayerManager
import com.player.media.PlayerEvents
import com.player.media.JCUtils
import com.player.explayer.JCVideoPlayer

import kotlinx.android.synthetic.main.dub_preview_activity.*

import com.minobex.readingjourney.util.isWifiConnected

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Reached through this router path; the caller supplies the bookId, dubingSaveParams, type_params
 * and videoPath extras.
 */
@Route(path = "/minobex/dubrecorddetailpreview")
class DubRecordDetailPreviewActivity : BaseVMActivity<DubRecordDetailPreVM>(), View.OnClickListener {
    /**
     * Upload progress dialog created when the save button is pressed in preview mode; the
     * uploadState observer updates and dismisses it, and it stays null before the first save.
     */
    private var dialogViewHelper: DialogUtils? = null
    private var guideBean: GuideBean? = null
    /**
     * Overall star count copied in setUiData and sent with button analytics events; it is 0 until
     * data arrives.
     */
    private var mStartNum = 0
    /**
     * Only the detailData observer sets this, so in preview mode it stays false; it blocks dubbing
     * again in mine mode.
     */
    private var mHasExpired: Boolean = false  //用户已选章节是否过期
    private var mWifiRemindDialog: DialogUtils.CommonBuilder? = null

    //配音完成后的视频封面URL
    private var mDubingCoverUrl: String = ""


    /**
     * Default true; only the detailData observer changes it, and it is checked before mHasExpired
     * when dubbing again.
     */
    private var mProductOnline: Boolean = true //商品是否在售
    private var journeyBookId: String? = null  //旅程绘本ID

    /**
     * Starts from the "videoPath" extra in initData and is replaced by dubbing.videoUrl in mine
     * mode; a null or blank value blocks saving.
     */
    private var mCurrentLocalVideoUrl: String? = "" //当前视频地址
    /**
     * Stored through SPDelegate under "is_open_gsm_alert" with default true; while true and Wi-Fi
     * is off, playback waits for the mobile-data dialog. Nothing in this class sets it.
     */
    private var isOpenGSMAlert: Boolean by SPDelegate("is_open_gsm_alert", true)

    override fun getLayoutResId(): Int {
        return R.layout.dub_preview_activity
    }

    /**
     * Resolved through Koin's getViewModel; the base class exposes the result as viewModel for
     * initView and the observers.
     */
    override fun initViewModel(): DubRecordDetailPreVM { //相当于创建一个VIewModel
        return getViewModel<DubRecordDetailPreVM>()
    }

    /**
     * Returning null means no ToolBar is set up for this page.
     */
    override fun initTitleBar(): ToolBar? {
        return null
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    /**
     * Stored through SPDelegate under "guide_journey_dubbing1" with default true; it is cleared
     * when the guide is shown, so the guide runs only while it is still true.
     */
    private var guideDubbing: Boolean by SPDelegate("guide_journey_dubbing1", true)

    /**
     * Nullable id from the "bookId" extra, used for both load calls, saving, sharing and
     * analytics.
     */
    private val mDubId by lazy { intent.getStringExtra("bookId") }
    private val mSaveParams by lazy { intent.getStringExtra("dubingSaveParams") }
    /**
     * True selects mine mode (existing dubbing); a missing extra gives false and selects preview
     * mode.
     */
    private val isComeMine: Boolean by lazy {
        intent.getBooleanExtra(
            "type_params",
            false
        )
    }

    /**
     * Logs the result-page event with the mode as its source, relabels both buttons for mine mode,
     * reads the video path, then sets up the list, the click handlers and the one-time guide.
     */
    override fun initData() {
        AnalyticsEvents.onEvent(
            this, AnalyticsEvents.dubbingResultAppEvent, mapOf(
                AnalyticsEvents.bookIdParam to mDubId,
                AnalyticsEvents.sourceParam to if (isComeMine) AnalyticsEvents.myDubbingLabel else AnalyticsEvents.dubbingFlowLabel
            )
        )
        if (isComeMine) {
            tvAgainDubbing.text = getString(R.string.dub_detail_again)
            tvSaveDubbing.text = getString(R.string.dub_detail_share)
        }
        mCurrentLocalVideoUrl = intent.getStringExtra("videoPath")
        initRecycleView()
        tvSaveDubbing.setOnClickListener(this)
        tvAgainDubbing.setOnClickListener(this)
        if (guideDubbing && !isComeMine) {
            // Posted so the guide runs after layout, when tvSaveDubbing has measured bounds to
            // highlight.
            tvSaveDubbing.post {
                showGuideView()
            }
        }
    }

    /**
     * Dims the screen at alpha 150, cuts a rounded highlight around the save button and places the
     * guide layout above it, aligned to its end.
     */
    fun showGuideView() {
        val engine = GuideBuilder()
        engine.setTargetView(tvSaveDubbing)
            .setAlpha(150)
            .setHighTargetCorner(20)
            .setHighTargetPadding(10)
        engine.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                // The flag is cleared on show rather than on dismiss, so the guide counts as seen
                // as soon as it appears.
                guideDubbing = false
            }

            override fun onDismiss() {

            }
        })
        engine.addComponent(SimpleComponent(R.layout.guide_dubbing_pre_layout, Component.ANCHOR_TOP, Component.FIT_END))
        engine.createGuide().show(this)
    }

    /**
     * Attaches a vertical list of sentences to improve, with a footer whose spacer keeps the last
     * rows clear of content at the bottom of the screen.
     */
    private fun initRecycleView() {
        relView.apply {
            val layoutManager = LinearLayoutManager(context)
            this.layoutManager = layoutManager
            adapter = listAdapter
            //Footer view
            val footerView = LayoutInflater.from(baseContext)
                .inflate(R.layout.layout_list_footer, null)
            //bottom spacer inside the footer
            val bottomView = footerView.findViewById<LinearLayout>(R.id.bottomView)

            // The spacer height is set after a layout pass: 180 dp is converted to pixels and
            // written back to its LinearLayout params.
            relView.post {
                val footHeight: Int = DensityUtils.dp2px(this@DubRecordDetailPreviewActivity, 180)
                val params: LinearLayout.LayoutParams =
                    bottomView.layoutParams as LinearLayout.LayoutParams
                params.height = footHeight
                bottomView.layoutParams = params
            }
            // The footer is added immediately; the height change above takes effect later.
            listAdapter.addFooterView(footerView)
        }
    }

    /**
     * Starts the data load for the mode; the matching observer in startObserver handles the
     * result.
     */
    override fun initView() {
        if (isComeMine) {
            viewModel.getDubDetail(mDubId)
        } else {
            viewModel.getDetail(mDubId, mSaveParams)
        }
    }

    //页面暂停时停止视频播放
    private fun initOnPauseVideo() {
        // Acts only when the page is not closing, the view exists and the shared ExoPlayer exists,
        // and pauses only if playback was set to run.
        if (!isFinishing && customJcVideoView != null && BaseVideoPlayer.getInstance().exoPlayer != null) {
            if (BaseVideoPlayer.getInstance().exoPlayer.playWhenReady) {
                BaseVideoPlayer.getInstance().exoPlayer.playWhenReady = false
                // The pause state is applied to the player PlayerManager reports as current, or to
                // the embedded view when there is none.
                customJcVideoView.post {
                    if (PlayerManager.getCurrentPlayer() != null) {
                        PlayerManager.getCurrentPlayer().setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE)
                    } else {
                        customJcVideoView.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        initOnPauseVideo()
    }

    override fun onResume() {
        super.onResume()
        initVideoResumStatus()
    }

    /**
     * Re-binds the video source and cover on every resume without starting playback; only setVideo
     * calls start.
     */
    private fun initVideoResumStatus() {
        if (customJcVideoView != null) {
            if (!mCurrentLocalVideoUrl.isNullOrBlank()) {
                customJcVideoView.setUp(mCurrentLocalVideoUrl, 0, "")
                customJcVideoView.setCurrentAltumImageUrl(mDubingCoverUrl)
            }
        }
        // These two calls are outside the null check and register PreviewUserAction, so event 103
        // can close the page.
        customJcVideoView.setIsShowDownInfoView(true)
        customJcVideoView.setPlayerEvents(PreviewUserAction())
    }

    @SuppressLint("SetTextI18n")
    override fun startObserver() {
        super.startObserver()
        //Preview data
        viewModel.previewData.observe(this, Observer {
            // On an error the page shows a toast and leaves; otherwise non-null data fills the
            // screen.
            if (it.isError) {
                toast(this@DubRecordDetailPreviewActivity, "预览页数据请求失败")
                onBackPressed()
            } else {
                it.data()?.let { data -> setUiData(data) }
            }
        })

        //Upload
        viewModel.uploadState.observe(this, Observer {
            // Branches are independent: success dismisses the dialog and passes the upload result
            // to shareDubbing, failure toasts the message, and any progress other than -1 updates
            // the dialog, e.g. 42 shows "已上传42%" and sets the bar to 42.
            it?.apply {
                if (it.isSuccess) {
                    dialogViewHelper?.dismiss()
                    viewModel.shareDubbing(mDubId, mSaveParams, it.data())
                }
                if (it.isFail) {
                    toast(this@DubRecordDetailPreviewActivity, it.message())
                    dialogViewHelper?.dismiss()
                }
                if (it.progress() != -1) {
                    dialogViewHelper?.setText(R.id.tv_loading_dialog_text, "已上传" + it.progress() + "%")
                    dialogViewHelper?.setProgress(R.id.pb_loading_progress, it.progress())
                }
            }
        })

        // On success with data, this opens the share page with title, text, url, names and cover,
        // closes this task's activities with finishAffinity and posts bus message 10015. A success
        // with null data does nothing; any other result shows a toast.
        viewModel.saveResult.observe(this, Observer {
            if (it.isSuccess) {
                it.data()?.let { saveData ->
                    ARouterManager.goShare(
                        this,
                        saveData.shareInfo.shareTitle, saveData.shareInfo.shareContent,
                        saveData.shareInfo.shareUrl, true, saveData.cname, saveData.coverUrl,
                        saveData.ename, mDubId, isComeMine)
                    finishAffinity()
                    BusHelper.post("showResult", BusHelper.BusMsg(10015, ""))
                }
            } else
                toast(this@DubRecordDetailPreviewActivity, "保存失败")
        })

        // The video url is copied before setUiData, because setUiData may start playback with it
        // right away.
        viewModel.detailData.observe(this, Observer {
            if (it.isError) {
                toast(this@DubRecordDetailPreviewActivity, "预览页数据请求失败")
                onBackPressed()
            } else {
                it.data()?.apply {
                    mCurrentLocalVideoUrl = dubbing.videoUrl
                    mHasExpired = hasExpired
                    mProductOnline = productOnline
                    setUiData(dubbing)
                    // shareInfo and journeyBookId are kept for the share and dub-again buttons in
                    // mine mode.
                    this@DubRecordDetailPreviewActivity.shareInfo = shareInfo
                    this@DubRecordDetailPreviewActivity.journeyBookId = journeyBookId
                }
            }
        })
    }

    /**
     * Fills the ratings, sub-scores and list from one result, then starts playback directly or
     * after the mobile-data prompt.
     */
    private fun setUiData(preview: DubPreBean) {
        //配音完成后的视频封面URL
        mDubingCoverUrl = preview.coverUrl
        mStartNum = preview.star
        ratingBar.rating = mStartNum.toFloat()
        // Missing sub-scores come back null, and string concatenation then prints "null" in the
        // label.
        val mFluency = preview.resultMap["fluency"]
        val mIntegrity = preview.resultMap["integrity"]
        val mPronunciation = preview.resultMap["pronunciation"]
        tvPronounce.text = "发音：" + mPronunciation + "星"
        tvFluency.text = "流利度: " + mFluency + "星"
        tvIntegrity.text = "完整度: " + mIntegrity + "星"
        val tolmProveList = preview.toImproveList
        // A null or empty list adds no rows and replaces the title with a no-sentences message.
        if (tolmProveList != null && tolmProveList.isNotEmpty())
            listAdapter.addData(tolmProveList)
        else
            tvTitle.text = "太棒了，没有待提高的句子"

        //手机当前是数据网络 且开启了流量播放提醒
        val hasWifi = isWifiConnected(this)
        // Without Wi-Fi and with the alert enabled the dialog decides; with Wi-Fi, or with the
        // alert off, playback starts at once.
        if (!hasWifi && isOpenGSMAlert) {
            showWiFiDialog()
        } else {
            setVideo()
        }
    }

    /**
     * Confirm starts playback and cancel closes the page; the dialog cannot be dismissed by back
     * or an outside touch, so one of the two must be chosen.
     */
    private fun showWiFiDialog() {
        mWifiRemindDialog =
            DialogUtils.CommonBuilder(this).setContentView(R.layout.dlg_alert)
                .setText(R.id.title, "本次播放将会消耗数据流量,\n确认继续播放？")
                .setText(R.id.desc, "建议切换到WiFi环境")
                .setText(R.id.left, "取消")
                .setText(R.id.right, "确认")
                .setOnClickListener(R.id.right, object : OnDialogViewClickListener {
                    override fun onClick(view: View): Boolean {
                        setVideo()
                        return true
                    }
                })
                .setOnClickListener(R.id.left, object : OnDialogViewClickListener {
                    override fun onClick(view: View): Boolean {
                        finish()
                        return true
                    }
                })
                .setFromBottom(false)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)

        mWifiRemindDialog!!.setTextColor(R.id.desc, R.color.color6F6F7E)
        mWifiRemindDialog!!.show()
    }

    /**
     * Binds the current url and cover to the embedded player and starts it; used by setUiData and
     * the dialog's confirm button.
     */
    private fun setVideo() {
        customJcVideoView.setUp(mCurrentLocalVideoUrl, 0, "")
        customJcVideoView.setIsShowDownInfoView(true)
        customJcVideoView.setCurrentAltumImageUrl(mDubingCoverUrl)
        customJcVideoView.start()
    }

    /**
     * Created on first access, which is in initRecycleView during initData.
     */
    private val listAdapter: DubPreAdapter by lazy { DubPreAdapter(R.layout.dub_pre_list_item) }
    private var shareInfo: ShareDataBean? = null //分享时返回的信息

    /**
     * Releases all players after the default back handling, so playback stops when leaving by back
     * or after a load error.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        JCUtils.releaseAllVideos()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvSaveDubbing -> {
                // Both modes need a video, so a null or blank url stops here with a toast.
                if (mCurrentLocalVideoUrl.isNullOrBlank()) {
                    toast(this@DubRecordDetailPreviewActivity, "视频播放地址为空")
                    return
                }
                when (isComeMine) {
                    true -> {
                        // Mine mode shares with the info from detailData; before that data arrives
                        // the press does nothing.
                        shareInfo?.let {
                            ARouterManager.goShare(
                                this,
                                it.shareTitle, it.shareContent, it.shareUrl, isComeMine
                            )
                        }
                    }
                    false -> {
                        // Preview mode starts the upload; the blank check above makes the non-null
                        // assertion hold.
                        viewModel.saveDubbing(this, mDubId, mCurrentLocalVideoUrl!!)
                        //上传进度弹窗
                        dialogViewHelper =
                            DialogUtils.CommonBuilder(this).setContentView(R.layout.dub_pre_upload_layout)
                                .setWidth(DensityUtils.dp2px(this, 176))
                                .setCancelable(false)
                                .show()
                        AnalyticsEvents.onEvent(
                            this, AnalyticsEvents.dubbingResultButtonEvent, mapOf(
                                AnalyticsEvents.bookIdParam to mDubId,
                                AnalyticsEvents.starNumParam to mStartNum,
                                AnalyticsEvents.buttonNameParam to tvSaveDubbing.text,
                                AnalyticsEvents.sourceParam to if (isComeMine) AnalyticsEvents.myDubbingLabel else AnalyticsEvents.dubbingFlowLabel
                            )
                        )
                    }
                }
            }
            R.id.tvAgainDubbing -> {
                if (isComeMine) {
                    when {
                        // Offline is checked first, so an offline product shows that message even
                        // if it has also expired.
                        !mProductOnline -> toast(this@DubRecordDetailPreviewActivity, "商品已下架~")
                        mHasExpired -> toast(this@DubRecordDetailPreviewActivity, "请购买后使用~")
                        else -> ARouterManager.goDubbingDetails(this, journeyBookId)
                    }
                } else {
                    AnalyticsEvents.onEvent(
                        this, AnalyticsEvents.dubbingResultButtonEvent, mapOf(
                            AnalyticsEvents.bookIdParam to mDubId,
                            AnalyticsEvents.starNumParam to mStartNum,
                            AnalyticsEvents.buttonNameParam to tvAgainDubbing.text,
                            AnalyticsEvents.sourceParam to if (isComeMine) AnalyticsEvents.myDubbingLabel else AnalyticsEvents.dubbingFlowLabel
                        )
                    )
                    // Preview mode logs the button press and goes back to the recording screen.
                    onBackPressed()
                }

            }
        }
    }

    /**
     * Player event listener handed to the embedded player in initVideoResumStatus; only event 103
     * is handled and others are ignored.
     */
    inner class PreviewUserAction : PlayerEvents {
        override fun dispatchEvent(type: Int, url: String?, screen: Int, vararg any: Any?) {
            when (type) {
                // 103: player event that closes this page
                103 -> {
                    JCUtils.releaseAllVideos()
                    // Releases all players first, then runs finish on the main thread, since
                    // runOnUiThread queues it when the event comes from another thread.
                    runOnUiThread {
                        finish()
                    }
                }
            }
        }
    }
}
