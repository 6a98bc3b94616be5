/*
 * Runs the sentence-by-sentence dubbing screen for one book id: the view model loads a record, and
 * its sentences fill a list while its video is played one sentence at a time through the shared
 * exo player. Each sentence is played by seeking to its start. A 50 ms Timer then polls the player
 * position and posts to the main-thread handler once the sentence's cut-off is reached, which
 * pauses playback. Bus messages under TAG select, replay, mute or lock sentences. Once every
 * sentence is recorded, the button merges the recordings into the video on a worker thread and
 * routes to the preview screen.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.DubRecordAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.manager.DubAudioManager
import com.minobex.readingjourney.model.bean.SenRecordBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubRecordDetailVM
import com.minobex.readingjourney.ui.mine.OnClickItemInterface
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.DubbingAudioManager
import com.minobex.readingjourney.util.FileUtils
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.ToolBar
import com.minobex.readingjourney.view.dialog.DialogClickListener
import com.minobex.readingjourney.view.dialog.DoubleDialogUtil
import com.player.media.BaseVideoPlayer
import com.player.media.PlayerEvents
import com.player.media.JCUtils
import com.player.explayer.JCVideoPlayer
import com.player.mix.library.audio.MixComposer
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.dub_record_detail_activity.*
import kotlinx.android.synthetic.main.layout_list_footer.view.*
import org.json.JSONArray
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

private const val TAG = "DubRecordDetailActivity"

/**
 * Passed as `this` to the adapter and its item layout, so item clicks can reach itemOnClick.
 */
@Route(path = "/minobex/dubbingrecord")
class DubRecordDetailActivity : BaseVMActivity<DubRecordDetailVM>(), View.OnClickListener, OnClickItemInterface {
    private var mCurrentRecordTime: Int=0
    /**
     * At most one polling timer and task are live at a time; initTimerProgress replaces them and
     * initResetTimer clears both.
     */
    private var mCurrentProgressTimer: Timer?=null
    private var mCurrentProgressTimerTask: MyTimerTask?=null
    private var mToolBar: ToolBar?=null
    private lateinit var mLinearLayoutManager: ScrollLinearLayoutManager
    /**
     * Video source for the player, chosen when the record loads: the locally assigned video path
     * if non-blank, otherwise the record's remote videoUrl.
     */
    private var mDubingLocalUrl:String?=null
    private var mDubingCoverUrl:String? =""
    /**
     * Index of the selected sentence; 10012 clamps a negative value to 0 before using it.
     */
    private var mCurrentRecordPosition: Int = 0
    /**
     * Playback cut-off in ms for the current sentence, read from the timer thread.
     */
    private var mCurrentEndTime: Int = 0
    /**
     * Last non-zero player volume, saved when a sentence is played muted and restored on the next
     * audible play.
     */
    private var mCurrentVolume:Float =0f
    /**
     * Reads the "bookId" extra lazily on first use, so it is only accessed after the intent is
     * available.
     */
    private val mDubIdDelegate = lazy { intent.getStringExtra("bookId") }

    private val listAdapterDelegate = lazy { DubRecordAdapter(R.layout.dubbing_record_list_item, this) }

    private val mDubId: String? by mDubIdDelegate

    private val listAdapter: DubRecordAdapter by listAdapterDelegate

    override fun initViewModel(): DubRecordDetailVM = getViewModel()
    override fun getLayoutResId() = R.layout.dub_record_detail_activity
    override fun initData() {
        AnalyticsEvents.onEvent(
            this,
            AnalyticsEvents.dubbingAppEvent,
            mapOf(AnalyticsEvents.bookIdParam to mDubId)
        )
        // Only tvStartDubbing is registered here, although onClick also handles ll_bottom.
        tvStartDubbing.setOnClickListener(this)
        initRecycleView()
        mViewModel.loadData(mDubId)
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        mViewModel.loadData(mDubId)
    }

    /**
     * Keeps the ToolBar and hides it; the record observer shows it only while loading.
     */
    override fun initTitleBar(): View?=super.initTitleBar().apply {
        if (this is ToolBar) {
            mToolBar = this
            mToolBar?.visibility=View.GONE
        }
    }

    override fun initView() {
    }

    private fun initRecycleView() {
        mLinearLayoutManager = ScrollLinearLayoutManager(this)
        relView.apply {
            layoutManager=mLinearLayoutManager
            adapter = listAdapter
        }
        // The inflated head layout is not attached to anything.
        LayoutInflater.from(baseContext)
            .inflate(R.layout.dub_detail_list_head_layout, null)
        val listFooter = LayoutInflater.from(baseContext)
            .inflate(R.layout.layout_list_footer, null)
        val bottomView=listFooter.bottomView
        // Posted so the footer's layout params exist before resizing; the cast requires
        // bottomView's parent to be a LinearLayout.
        relView.post {
            // Adds 156 dp of blank space after the last sentence.
            val bottomDistance=DensityUtils.dp2px(this, 156)
            val params=bottomView.layoutParams as LinearLayout.LayoutParams
            params.height =bottomDistance
            bottomView.layoutParams=params
        }
        listAdapter.addFooterView(listFooter)

        listAdapter.initView(this)
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.recordState.observe(this, Observer { vState ->
            if (vState.isLoading) {
                mToolBar?.visibility=View.VISIBLE
            } else {
                // A finished state with a null record changes nothing, so the toolbar stays as it
                // was.
                vState.record?.let {
                    mToolBar?.visibility=View.GONE
                    val currentPath=DubbingAudioManager.getCurrentVideoAssignPath()
                    mDubingLocalUrl = if(currentPath.isNullOrBlank()){
                        it.videoUrl
                    }else{
                        currentPath
                    }
                    mDubingCoverUrl = it.coverUrl
                    listAdapter.sentences = it.sentences
                    listAdapter.setDubingId(mDubId.orEmpty())
                    // addData appends the sentences to the list, so each non-null result adds a
                    // batch.
                    listAdapter.addData(it.sentences)
                    updateDubbingButton()
                    // -1 makes the 10001 branch take the first-sentence path, which auto-selects
                    // sentence 0 once the data is shown.
                    BusHelper.post(TAG, BusHelper.BusMsg(10001, -1))
                }
            }
        })

        BusHelper.observe(TAG, this, Observer {
            it?.let {  vBusMsg->
                when (vBusMsg.type) {
                    // msg must be an Int or the cast throws. A negative value starts sentence 0
                    // through the delayed isFirst path; an in-range index seeks and plays audibly;
                    // an out-of-range index is ignored.
                    10001 -> {
                        val position = vBusMsg.msg as Int
                        val itemData = listAdapter.data
                        if (itemData!=null && itemData.size>0) {
                            if (position < 0) {
                                startVideo(itemData[0],true, true)
                            } else {
                                if(itemData.size>position) {
                                    startVideo(itemData[position],false, true)
                                }
                            }
                        }
                    }
                    // Stops polling before pausing, so no further cut-off messages arrive for the
                    // paused sentence.
                    10002->{
                        initResetTimer()
                        initVideoOnPauseVideo()
                    }
                    10007->{
                        updateDubbingButton()
                    }
                    // Freezes list scrolling and greys out and disables the dubbing button; 10009
                    // undoes both, restoring the button through updateDubbingButton.
                    10008->{
                        mLinearLayoutManager.setScrollEnabled(false)
                        tvStartDubbing.isClickable=false
                        tvStartDubbing.setBackgroundResource(R.drawable.dubing_btn_gray_bg)
                    }
                    10009->{
                        mLinearLayoutManager.setScrollEnabled(true)
                        updateDubbingButton()
                    }
                    // Plays the given sentence with the volume muted. A bad cast or an
                    // out-of-range index throws and is only logged.
                    10011->{
                        initResetTimer()
                        try {
                            val position = vBusMsg.msg as Int
                            val itemData = listAdapter.sentences
                            if (itemData!=null && itemData.size>0) {
                                startVideo(itemData[position], false,false)
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    // Rebuilds the player view and marks and scrolls to the current sentence; the
                    // scroll later replays it through 20007.
                    10012->{
                        if(mCurrentRecordPosition<0){
                            mCurrentRecordPosition=0
                        }
                        initVideoResumStatus()
                        listAdapter.setCurrentPositionValue(mCurrentRecordPosition)
                        scrollToPosition(mCurrentRecordPosition)
                    }
                    else->{

                    }

                }
            }
        })
        // Any message on this key releases every player and closes the screen without the exit
        // dialog.
        BusHelper.observe("closeActivity", this, Observer {
            JCUtils.releaseAllVideos()
            this.finish()
        })
    }

    /**
     * voiceStart and voiceEnd are converted to ms. For example, if voiceEnd gives 5300, polling
     * stops the sentence at 5200. isFirst selects sentence 0 through a delayed 20005 message;
     * otherwise the method seeks directly, or, when no exo player exists yet, sets the view up
     * first and seeks 100 ms later.
     */
    private fun startVideo(item: SenRecordBean, isFirst: Boolean, isPlay:Boolean) {
        val startTime = DensityUtils.toMillis(item.voiceStart)
        val endTime = DensityUtils.toMillis(item.voiceEnd)

        mCurrentEndTime = endTime - 100
        customJcVideoView.seekToInAdvance = startTime
        if (isFirst) {
            val msg = Message()
            msg.what = 20005
            handler.sendMessageDelayed(msg, 100L)
        } else {
            val player=BaseVideoPlayer.getInstance().exoPlayer
            if(player ==null) {
                initVideoResumStatus()
                customJcVideoView.pauseUpdateViewData()
                customJcVideoView.postDelayed({ //在延迟100毫秒后执行该方法
                    seekToPosition(startTime,isPlay)
                }, 100)
            } else {
                seekToPosition(startTime,isPlay)
            }
        }
    }

    /**
     * Only the first permission and its first result are checked, and only for request code 100
     * with RECORD_AUDIO denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //拒绝了无法录音
        if(requestCode==100 && Manifest.permission.RECORD_AUDIO==permissions.firstOrNull() && grantResults.firstOrNull()==PackageManager.PERMISSION_DENIED){
            showPermissionDialog(this)
        }
    }

    /**
     * Both buttons return true; only confirm acts, opening the app settings through
     * ARouterManager.
     */
    fun showPermissionDialog(context: Context){
        DoubleDialogUtil.showDoubleDialog(context, title = "温馨提示",content = "您还未开启麦克风权限，现在就去设置？",
            cancelString = "取消",confirmString = "去设置",clickCancel = object: DialogClickListener {
                override fun onDialogClick(view: View): Boolean {
                    return true
                }
            },clickConfirm = object : DialogClickListener {
                override fun onDialogClick(view: View): Boolean {
                    ARouterManager.goSetting(context)
                    return true
                }
            })
    }

    /**
     * playWhenReady is set to true in both modes, so isplay=false plays the sentence silently. For
     * example, at volume 0.8 a muted play saves 0.8 and sets 0, and the next audible play restores
     * 0.8. The player UI is set to playing only when a player exists, and polling restarts either
     * way.
     */
    private fun seekToPosition(startTime:Int,isplay:Boolean){
        val mediaPlayer=BaseVideoPlayer.getInstance().exoPlayer
        mediaPlayer?.let {
            it.seekTo(startTime.toLong())
            it.playWhenReady = true
        }
        mediaPlayer?.let {
            customJcVideoView.showCurrentAltumBgImage(false)
            customJcVideoView.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PLAYING)
        }
        if(!isplay) {
            mediaPlayer?.let {
                val curVolume=it.volume
                if(curVolume>0){
                    mCurrentVolume=curVolume
                }
                it.volume = 0f
            }
        }else{
            mediaPlayer?.let {
                if(it.volume<=0 && mCurrentVolume!=0f){
                    it.volume = mCurrentVolume
                }
            }
        }
        initTimerProgress()
    }

    /**
     * Clears any previous timer first, so each seek leaves exactly one 50 ms poller running.
     */
    private fun initTimerProgress(){
        initResetTimer()
        val progressTimer:Timer=Timer()
        mCurrentProgressTimer=progressTimer
        val progressTimerTask:MyTimerTask=MyTimerTask()
        mCurrentProgressTimerTask=progressTimerTask
        mCurrentRecordTime=0
        progressTimer.schedule(progressTimerTask, 0, 50)

    }
    /**
     * Returns early when no timer exists. Otherwise it also drops 20002 messages already queued by
     * ticks that ran before the cancel, so a stale cut-off cannot pause the next sentence.
     */
    private fun initResetTimer(){
        val progressTimer:Timer=mCurrentProgressTimer ?: return
        progressTimer.cancel()
        progressTimer.purge()
        mCurrentProgressTimer=null
        handler.removeMessages(20002)
        mCurrentProgressTimerTask?.cancel()
        mCurrentProgressTimerTask=null
    }

    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Drops late timer or delayed messages once the activity is finishing, so no views are
            // touched during teardown.
            if (this@DubRecordDetailActivity.isFinishing) {
                return
            }

            when (msg.what) {
                // A sentence reached its cut-off: pause, stop polling, and report the sentence
                // index on the bus with type 10006.
                20002 -> {
                    initVideoOnPauseVideo()
                    initResetTimer()
                    BusHelper.post(TAG, BusHelper.BusMsg(10006, mCurrentRecordPosition))
                }
                // Rebuilds the player view, then waits 100 ms before selecting sentence 0.
                20005 -> {
                    initVideoResumStatus()
                    customJcVideoView.pauseUpdateViewData()
                    customJcVideoView.postDelayed({ //在延迟100毫秒后执行该方法
                        itemOnClick(0, "")
                    }, 100)
                }
                // Shows the loading state, then queues 20006 instead of starting the merge at
                // once, so the merge thread starts on a later pass of the main loop.
                20003->{
                    mViewModel.showLoading(isLoading = true, loadingMsg = "作品合成中...")
                    sendEmptyMessage(20006)
                }
                20006->{
                    Thread(Runnable { mergeAudioToMp4() }).start()
                }
                // Sent 300 ms after every scrollToPosition, replaying the current sentence audibly
                // through bus type 10001.
                20007->{
                    BusHelper.post(TAG, BusHelper.BusMsg(10001, mCurrentRecordPosition))
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        initVideoResumStatus()
    }
    override fun onPause() {
        super.onPause()
        initVideoOnPauseVideo()
    }
    /**
     * Stops polling before super so no timer tick posts into a destroyed screen.
     */
    override fun onDestroy() {
        initResetTimer()
        listAdapter.refreshCurrentItem()
        DubAudioManager.getInstance().release()
        super.onDestroy()
    }
    /**
     * setUp runs only with a non-blank source, so it is skipped before the record has loaded.
     * Player events are routed to DubJcAction every time.
     */
    private fun initVideoResumStatus() {
        customJcVideoView?.let {
            if (!mDubingLocalUrl.isNullOrBlank()) {
                customJcVideoView.setUp(mDubingLocalUrl, 0, "")
                customJcVideoView.setCurrentAltumImageUrl(mDubingCoverUrl.orEmpty())
            }
        }

        customJcVideoView.setIsShowBottomOrMiddStatus(false)
        customJcVideoView.setPlayerEvents(DubJcAction())
    }

    /**
     * Acts only while the player is set to play, so repeated calls leave an already paused player
     * alone.
     */
    private fun initVideoOnPauseVideo() {
        if(!this@DubRecordDetailActivity.isFinishing) {
            val mediaPlayer = BaseVideoPlayer.getInstance().exoPlayer
            if (mediaPlayer != null && mediaPlayer.playWhenReady) {
                mediaPlayer.playWhenReady = false
                customJcVideoView.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvStartDubbing,R.id.ll_bottom->{
                // When every sentence is recorded this starts the merge; otherwise it jumps to the
                // adapter's first unrecorded sentence, noRecordPosition.
                if(listAdapter.isAllRecorded){
                    handler.sendEmptyMessage(20003)
                    AnalyticsEvents.onEvent(
                        this,
                        AnalyticsEvents.dubbingPreviewButtonEvent,
                        mapOf(AnalyticsEvents.bookIdParam to mDubId)
                    )
                }else{
                    itemOnClick(listAdapter.noRecordPosition, "")
                    AnalyticsEvents.onEvent(
                        this,
                        AnalyticsEvents.dubbingXyjButtonEvent,
                        mapOf(AnalyticsEvents.bookIdParam to mDubId)
                    )
                }
            }
            else->{
            }
        }
    }
    /**
     * path is not used. Only the chosen index gets showConsView true and the whole list is
     * rebound. The scroll waits for the post so it measures the rebound layout, and it is skipped
     * for negative indexes.
     */
    override fun itemOnClick(position: Int, path: String) {
        if (this@DubRecordDetailActivity.isFinishing) {
            return
        }
        initVideoOnPauseVideo()
        mCurrentRecordPosition=position
        listAdapter.setCurrentPositionValue(mCurrentRecordPosition)
        val isLastRecordItem=listAdapter.isAllRecorded
        listAdapter.sentences.forEachIndexed { index,  senRecordBean ->
            senRecordBean.showConsView = position == index
        }
        listAdapter.notifyDataSetChanged()
        relView.post {
            if(mCurrentRecordPosition>=0) {
                scrollToPosition(mCurrentRecordPosition)
            }
        }
    }

    /**
     * Three cases. For example, with items 3 to 7 visible: target 2 or 3 scrolls smoothly; target
     * 5 scrolls by the top of child 2, bringing it to the top; target 9 jumps there with offset 0.
     * Every case queues a 20007 replay 300 ms later.
     */
    private fun scrollToPosition(position: Int) {
        //按目标位置是否在可见范围内选择滚动方式
        val firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition()
        val lastPosition = mLinearLayoutManager.findLastVisibleItemPosition()
        if (position <= firstPosition) {
            relView.smoothScrollToPosition(position)
        } else if (position <= lastPosition) {
            val top = relView.getChildAt(position - firstPosition).top
            relView.smoothScrollBy(0, top)
        } else {
            (relView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }
        handler.sendEmptyMessageDelayed(20007, 300)
    }

    /**
     * 更新配音按钮状态
     */
    private fun updateDubbingButton(){
        // Both states keep the button clickable and blue; only the label differs, a preview label
        // when all are recorded and a next-sentence label otherwise.
        if(listAdapter.isAllRecorded) {
            tvStartDubbing.isClickable=true
            tvStartDubbing.text = "预览配音"
            tvStartDubbing.setBackgroundResource(R.drawable.btn_linear_blue_bg)
        }else{
            tvStartDubbing.isClickable=true
            tvStartDubbing.text = "下一句"
            tvStartDubbing.setBackgroundResource(R.drawable.btn_linear_blue_bg)
        }
    }

    /**
     * Runs on the Timer thread and only posts 20002 to the handler, leaving all UI work to the
     * main thread.
     */
    inner class MyTimerTask constructor() : TimerTask() {
        override fun run() {
            var progress:Int =0
            val positionMsg = Message()

            try {
                val mediaPlayer=BaseVideoPlayer.getInstance().exoPlayer
                if(mediaPlayer!=null){
                    val currentPosition: Int = mediaPlayer.currentPosition.toInt()
                    val duration: Int = mediaPlayer.duration.toInt()

                    // Done when the position passes the cut-off, or sits exactly at a non-zero
                    // media end. For example, with cut-off 5200, position 5210 gives 100.
                    if(currentPosition>=mCurrentEndTime){
                        progress=100
                    }else if (currentPosition == duration && currentPosition > 0) {

                        progress=100
                    }else{
                        progress=0
                    }
                }

            }catch (e:Exception){
            }

            if(progress==100){
                positionMsg.what = 20002
                positionMsg.arg1 = progress
                handler.sendMessage(positionMsg)
            }

        }
    }

    /**
     * Runs on the worker thread started by 20006 and requires a current assigned video path. It
     * deletes any previous output, feeds MixComposer the accompaniment, the per-sentence
     * recordings, gaps and durations, and waits for its listener.
     */
    private fun mergeAudioToMp4(){

        val accompanyPath=DubbingAudioManager.getOriginAssignPcmPath(mDubId)
        val completePcmPath=DubbingAudioManager.getMergeCompletePcmPath(mDubId)
        val videoOriginPath: String = DubbingAudioManager.getCurrentVideoAssignPath()!!
        val completeVideoPath=DubbingAudioManager.getMergeCompleteVideoPath(mDubId)
        FileUtils.deleteFile(completeVideoPath)
        MixComposer.getInstance().setup(accompanyPath, listAdapter.recordFilePaths, listAdapter.timeDistances,completePcmPath, videoOriginPath, completeVideoPath)
        MixComposer.getInstance().setOffsets(listAdapter.durations)
        MixComposer.getInstance().setListener(object : MixComposer.MergeListener {
            // Both outcomes hide the loading state on the UI thread; failure only shows a toast
            // and stays on this screen.
            override fun onError(vErrorMsg: String?) {
                runOnUiThread {
                    mViewModel.showLoading(isSuccess = true)
                    this@DubRecordDetailActivity.toast("合成音频失败,请重新合成")
                }
            }

            override fun onSuccess() {

                runOnUiThread {
                    mViewModel.showLoading(isSuccess = true)
                    openDubbingComplete(true, completeVideoPath, completePcmPath)
                }
            }
        })
        MixComposer.getInstance().composeMixAudio()
    }

    /**
     * Stores the composer's AAC path before routing, so the preview receives the merged video path
     * and the answer JSON.
     */
    private fun openDubbingComplete(isMergeStatus:Boolean,outputVideoPath:String?,mixPath:String?){
        val params=getDubingSavParams()
        val aacPath=MixComposer.getInstance().aacPath
        DubbingAudioManager.setMergeAAcPath(aacPath)
        ARouterManager.goDubbingPreActivity(this,mDubId.orEmpty(),outputVideoPath,params)
    }
    /**
     * Builds {"id", "consumeTime", "answers":[{"durationMilliseconds", "oralScoreDetails"}]}. For
     * example, sentences converting to 1000–3500 and 4000–6000 ms give durations 2500 and 2000 and
     * consumeTime 4500. With null sentences only "id" is written.
     */
    private fun getDubingSavParams():String{
        val parentResult=JSONObject()
        parentResult.put("id",mDubId)

        val childArray=JSONArray()
        var consumerTime=0L
        val currentData=listAdapter.sentences
        currentData?.let { vData->
            vData.forEachIndexed{index, item->
                val childJson=JSONObject()
                val oralScoreDetails=JSONObject()
                val voiceStartInt=DensityUtils.toMillis(item.voiceStart)
                val voiceEndInt=DensityUtils.toMillis(item.voiceEnd)
                val duration=(voiceEndInt- voiceStartInt).toLong()
                consumerTime+=duration
                childJson.put("durationMilliseconds",duration)

                oralScoreDetails.put("pronunciation",item.pronunciation)
                oralScoreDetails.put("integrity",item.integrity)
                oralScoreDetails.put("standardScore",item.questionScore)
                oralScoreDetails.put("fluency",item.fluency)
                oralScoreDetails.put("audio", item.recordServerUrl)
                childJson.put("oralScoreDetails",oralScoreDetails)

                childArray.put(childJson)

            }
            parentResult.put("consumeTime",consumerTime)
            parentResult.put("answers",childArray)
        }

        return parentResult.toString()
    }

    /**
     * Event type 103 from the player is routed to the same exit dialog as the back key.
     */
    inner class DubJcAction : PlayerEvents {
        override fun dispatchEvent(type: Int, url: String?, screen: Int, vararg any: Any?) {
            if (type == 103) {
                onBackPressed()
            }
        }
    }

    /**
     * Never calls super, so back always asks first; only confirm releases the players and
     * finishes, and dubbing progress is not saved.
     */
    override fun onBackPressed() {
        AnalyticsEvents.onEvent(
            this,
            AnalyticsEvents.dubbingQuitAppEvent,
            mapOf(AnalyticsEvents.bookIdParam to mDubId)
        )
        DoubleDialogUtil.showDoubleDialog(this, title = "",content = "退出后不会保存配音进度，确定要退出吗?",
            cancelString = "取消",confirmString = "确认",clickCancel = object: DialogClickListener {
                override fun onDialogClick(view: View): Boolean {
                    return true
                }
            },clickConfirm = object : DialogClickListener {
                override fun onDialogClick(view: View): Boolean {
                    AnalyticsEvents.onEvent(
                        this@DubRecordDetailActivity,
                        AnalyticsEvents.dubbingQuitConfirmButtonEvent,
                        mapOf(AnalyticsEvents.bookIdParam to mDubId)
                    )
                    JCUtils.releaseAllVideos()
                    this@DubRecordDetailActivity.finish()
                    return true
                }
            })
    }
}
