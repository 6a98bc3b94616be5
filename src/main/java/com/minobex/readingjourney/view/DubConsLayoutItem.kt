/*
 * Shows one sentence row of a dubbing list and drives its recording, recorded-playback and
 * original-audio playback through the shared DubAudioManager. A caller loads each row with
 * initContentData. Three flags on the row track recording, original playback and recorded
 * playback, and they decide what each button click may do. Rows coordinate through BusMsg codes
 * posted and observed on the "DubRecordDetailActivity" BusHelper channel. While a timer runs, it
 * ticks every 50 ms on a background thread and sends progress to mhandler, which fills the
 * progress bar and stops recording once progress reaches 100.
 */
package com.minobex.readingjourney.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.analytics.AnalyticsEvents.bookIdParam as BOOK_ID
import com.minobex.readingjourney.analytics.AnalyticsEvents.buttonNameParam as BUTTON_NAME
import com.minobex.readingjourney.analytics.AnalyticsEvents.dubbingPyButtonEvent as EVENT_DUBBING_PY_BUTTON
import com.minobex.readingjourney.manager.DubAudioManager
import com.minobex.readingjourney.manager.ScoreUtils
import com.minobex.readingjourney.model.bean.SenRecordBean
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.BusHelper.BusMsg
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.PermissionUtils
import com.minobex.readingjourney.util.toast
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

/**
 * Built by layout inflation through the two constructors, with view fields bound in
 * onFinishInflate; the row is its own click listener for the three buttons.
 */
class DubConsLayoutItem : ConstraintLayout,View.OnClickListener {

    private lateinit var mTvPage: TextView
    private lateinit var mRatingBar: RatingBar
    private lateinit var mTvEngName: TextView
    private lateinit var mTvChName: TextView
    private lateinit var mConstView: ConstraintLayout
    /**
     * Updated on every clickBtnRecord call; the ivAgain click compares the current time against it
     * to detect taps less than 300 ms apart.
     */
    private var mStartClickTime: Long = 0 //开始记录的时间，防止快速点击
    private var mCurrentProgressTimer: Timer? = null
    private var mCurrentProgressTimerTask: MyTimerTask? = null
    /**
     * Elapsed milliseconds of the current timer run; reset to 0 in initResetTimer and advanced by
     * 50 on each MyTimerTask tick.
     */
    private var mCurrentRecordTime: Int = 0//录音播放计时
    private var mParentDubSumNum: Int = 0
    /**
     * Length of the sentence in milliseconds (voiceEnd minus voiceStart), raised to at least 1000;
     * MyTimerTask measures progress against it.
     */
    private var mCurrentRecordLimitTime: Int = 0//录音播放时间的限制，
    private var mCurrentScore: Int = 0 //分数
    private var mCurrentPosition: Int = 0//当前的位置
    private var mCurrentShow: Boolean = false
    private var mCurrentOriginPlayIng: Boolean = false
    private var mCurrentIsRecordPlay: Boolean = false
    /**
     * A blank value means this sentence has no recording yet; it decides playback enablement,
     * button text, progress fill and star visibility.
     */
    var mCurrentLocalRecordUrl: String = "" //本地保存的录音路径
    /**
     * Set by clickBtnRecord and initRecordUIbeginStatus, cleared by initRecordUIStopStatus and
     * resetRecordStatus; while true, the original-audio and playback buttons only show a toast.
     */
    var mCurrentIsRecord: Boolean = false//是否是录音状态
    private var mCurrentDudingId = "" //当次配音的id

    private var mSenRecordBean: SenRecordBean? = null //每个子item的录音语音信息
    private lateinit var mBusObserver: Observer<BusMsg>
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so progress
     * sent from the Timer thread is applied to views on that thread.
     */
    var mhandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(){
        override fun handleMessage(msg: Message) {
            // 20002 carries progress in arg1 from MyTimerTask; at 100 the timer is cancelled and
            // 20010 follows 50 ms later to stop the recording.
            if (msg.what == 20002){
                //加载录音进度信号量
              val progress = msg.arg1
                findViewById<ProgressBar>(R.id.progressBar).progress = progress
                if (progress == 100){
                    //播放完毕关闭
                    initTimerProgress()
                    this.sendEmptyMessageDelayed(20010,50)

                }
            }else if (msg.what == 20009){

            }else if (msg.what == 20010){
                clickRecordStop()
            }else if (msg.what == 20011){
                val second = msg.arg1
            }else if (msg.what == 20012){
                // 20012 comes from the ivAgain click; context is cast to Activity, so the row must
                // live in an Activity or the cast throws. Without RECORD_AUDIO permission (request
                // code 100), only the original-audio animation is hidden.
                if (PermissionUtils.checkPermission(context as Activity, arrayOf(Manifest.permission.RECORD_AUDIO), 100)) {
                    clickBtnRecord()
                }
                else {
                    initOriginPlayUI(false)  //没有录音权限
                }
            }
        }
    }
    /**
     * initBus registers a forever observer here, so every inflated row listens on the bus until
     * removeBus is called.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mTvPage = findViewById(R.id.tvPage)
        mRatingBar = findViewById(R.id.ratingBar)
        mTvEngName = findViewById(R.id.tvEngName)
        mTvChName = findViewById(R.id.tvChName)
        mConstView = findViewById(R.id.constView)
        findViewById<ImageView>(R.id.dubProtogenesis).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAgain).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPlayBack).setOnClickListener(this)

        initBus()
    }

    /**
     * A null bean is ignored, and the row keeps whatever it showed before. initAudioRecordInfoUI
     * must run first because the later steps read the path and score it loads.
     */
    fun initContentData(position: Int,show: Boolean,senRecordBean: SenRecordBean?,dubingId: String){
        if (senRecordBean != null){
            mSenRecordBean = senRecordBean
            mCurrentDudingId = dubingId
            mCurrentShow = show
            mCurrentPosition = position
            initAudioRecordInfoUI() //初始化录音状态的数据
            if (show){
                findViewById<ConstraintLayout>(R.id.constView).setVisibility(View.VISIBLE)
                initAudioProgressShow() //初始化进度条
            }else{
                findViewById<ConstraintLayout>(R.id.constView).setVisibility(View.GONE)
            }
            initRecordPlayAudioStop() //回放控件
            initBaseContent() //初始化再录
            resetRecordScoreAndUI() //分数控件
        }
    }

    //初始化录音时长、路径和分数
    private fun initAudioRecordInfoUI(){
            // Example: if toMillis gives 3000 and 3400, the limit of 400 is raised to 1000 and
            // shows 1"; a 2500 ms limit gives 2.5, rounded HALF_UP to 3".
            var bean = mSenRecordBean!!
            var voiceStartTime = DensityUtils.toMillis(bean.voiceStart)
            var voiceEndTime = DensityUtils.toMillis(mSenRecordBean!!.voiceEnd)
            //时长最短按1秒计
            mCurrentRecordLimitTime = voiceEndTime - voiceStartTime
            if (mCurrentRecordLimitTime < 1000){
                mCurrentRecordLimitTime = 1000
            }
            mCurrentLocalRecordUrl = mSenRecordBean!!.recordFilePath
            mCurrentScore = mSenRecordBean!!.questionScore
            var totalTime = mCurrentRecordLimitTime.toDouble() / 1000
            var bd = BigDecimal(totalTime).setScale(0, BigDecimal.ROUND_HALF_UP)
            findViewById<TextView>(R.id.tvTime).setText("${bd.toString()}\"")

    }
    //初始化分数控件
    private fun resetRecordScoreAndUI(){
        // Stars are shown only when a recording path exists, with the raw score converted through
        // ScoreUtils.toRating.
        if (!mCurrentLocalRecordUrl.isNullOrBlank()){
            findViewById<RatingBar>(R.id.ratingBar).setVisibility(VISIBLE)
            var score = ScoreUtils.toRating(mCurrentScore)
            findViewById<RatingBar>(R.id.ratingBar).setRating(score.toFloat())
        }else{
            findViewById<RatingBar>(R.id.ratingBar).setVisibility(GONE)
        }
    }
    //初始化文案
    private fun initBaseContent(){
        if (mCurrentLocalRecordUrl.isNullOrBlank()){
            findViewById<TextView>(R.id.tvAgain).setText("开始录音")
        }else{
            findViewById<TextView>(R.id.tvAgain).setText("重新录音")
        }

    }
    //初始化回放的控件
    private fun initRecordPlayAudioStop(){
        // With no recording the playback button is greyed and unclickable; in both cases any
        // running playback animation is cancelled and hidden.
        if (mCurrentLocalRecordUrl.isNullOrBlank()){
            findViewById<ImageView>(R.id.ivPlayBack).setClickable(false)
            findViewById<ImageView>(R.id.ivPlayBack).setImageResource(R.drawable.dub_playback_gray)
        }else{
            findViewById<ImageView>(R.id.ivPlayBack).setClickable(true)
            findViewById<ImageView>(R.id.ivPlayBack).setImageResource(R.drawable.dub_playback)
        }
        findViewById<LottieAnimationView>(R.id.lotPlayBack).cancelAnimation();
        findViewById<LottieAnimationView>(R.id.lotPlayBack).setVisibility(View.INVISIBLE)
    }

    //原声播放动画
    fun initOriginPlayUI(isPlayOrStop: Boolean){
        if (isPlayOrStop){
            findViewById<LottieAnimationView>(R.id.lotProtogenesis).setVisibility(View.VISIBLE)
            findViewById<LottieAnimationView>(R.id.lotProtogenesis).playAnimation()
        }else{
            findViewById<LottieAnimationView>(R.id.lotProtogenesis).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.lotProtogenesis).setVisibility(View.INVISIBLE)
        }

    }

    //初始化进度条
    private fun initAudioProgressShow(){
        // An empty bar means no recording yet, and a full bar means a recording exists.
        findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.VISIBLE)
        if (mCurrentLocalRecordUrl.isNullOrBlank()){
            findViewById<ProgressBar>(R.id.progressBar).progress = 0
        }else{
            findViewById<ProgressBar>(R.id.progressBar).progress = 100
        }
    }


    /***************************************ui处理区***********************************************************************/

    //切换原声播放状态
    fun clickOriginPlayStatus(){
        // Toggles from the stored flag, not from the player's actual state.
        clickOriginPlayVideo(!isOriginPlaying())
    }

    //原声播放开关，并通知其它条目
    fun clickOriginPlayVideo(isPlayOrStop: Boolean){
       // Starting first stops any recording and then posts 10001 with this position; this row's
       // own observer also receives it and replays the animation. Stopping posts 10002.
       if (isPlayOrStop) {
            clickRecordStop()  //开始播放原声的时候先停止录音
           setOriginPlayStatus(true)
           initOriginPlayUI(true)
           BusHelper.post("DubRecordDetailActivity",
               BusMsg(10001, mCurrentPosition))

       }else{
           setOriginPlayStatus(false)
           initOriginPlayUI(false)
           BusHelper.post("DubRecordDetailActivity",
               BusMsg(10002, mCurrentPosition))
       }
    }


    /***************************************录音区*********************************************************************************************/

    //播放或停止录音回放
    fun clickRecordPlayAudio(isPlayOrStop: Boolean,isPlayStopCallback: Boolean){
        // Starting plays mCurrentLocalRecordUrl but leaves the playback flag to the caller.
        // Stopping passes isPlayStopCallback to the manager, resets the playback controls and
        // clears the flag.
        if (isPlayOrStop){
            DubAudioManager.getInstance().clickRecordPlayStart(mCurrentLocalRecordUrl)
            findViewById<LottieAnimationView>(R.id.lotPlayBack).setVisibility(View.VISIBLE)
            findViewById<LottieAnimationView>(R.id.lotPlayBack).playAnimation()
        }else{
            DubAudioManager.getInstance().clickStopPlayback(isPlayStopCallback)
            initRecordPlayAudioStop()
            setPlayRecordStatus(false)
        }

    }
    //停止录音
    fun clickRecordStop(){
        DubAudioManager.getInstance().stopRecord()
    }

    /**
     * Clears only the flags and touches no views or audio.
     */
    fun resetRecordStatus(){ //重置录音和播放状态
        mCurrentIsRecord = false
        setPlayRecordStatus(false) //回放
        setOriginPlayStatus(false) //原声
    }

    fun setOriginPlayStatus(isPlay: Boolean){
        mCurrentOriginPlayIng = isPlay
    }

    fun isOriginPlaying(): Boolean{
        return mCurrentOriginPlayIng
    }

    fun setPlayRecordStatus(isPlayOrStop: Boolean){
        mCurrentIsRecordPlay = isPlayOrStop
    }

    fun isRecordPlayingStatus(): Boolean{
        return mCurrentIsRecordPlay
    }

    /**
     * Only stores the path; the views pick it up on the next init call, such as
     * initRecordUIStopStatus.
     */
    fun resetRecordUrl(localUrl: String){
        mCurrentLocalRecordUrl = localUrl
    }

    /**
     * The stars stay hidden unless the path is already non-blank, so resetRecordUrl should come
     * before this call.
     */
    fun resetRecordScore(score: Int){
        mCurrentScore = score
        resetRecordScoreAndUI()
    }

    //录音结束后的界面
    fun initRecordUIStopStatus(){
        initRecordPlayAudioStop() //回放控件
        initAudioProgressShow() //初始化进度条
        initBaseContent() //重新录音控件
        initTimerProgress()
        mCurrentIsRecord = false
        findViewById<LottieAnimationView>(R.id.lotAgain).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lotAgain).setVisibility(View.INVISIBLE)
    }

    //录音开始时的界面
    fun initRecordUIbeginStatus(){
        initAudioProgressShow() //初始化进度条
        mCurrentIsRecord = true
        findViewById<LottieAnimationView>(R.id.lotAgain).setVisibility(View.VISIBLE)
        findViewById<LottieAnimationView>(R.id.lotAgain).playAnimation()
    }

    /***
     * 开始录音
     */
    fun clickBtnRecord(){
        // On an idle tap this stops original audio and playback, posts 10008 and 10011 (with
        // position), then schedules the recording. A tap while recording only refreshes the click
        // time and does not stop anything.
        if (!mCurrentIsRecord){ //开始计时和下面的操作
            mStartClickTime = System.currentTimeMillis()
            clickOriginPlayVideo(false)
            mCurrentIsRecord = true //录音中
            clickRecordPlayAudio(false,false)
            BusHelper.post("DubRecordDetailActivity", BusMsg(10008,""))
            BusHelper.post("DubRecordDetailActivity", BusMsg(10011,mCurrentPosition))
            clickRecordStart()
        }else{ //录音中只记录点击时间
            mStartClickTime = System.currentTimeMillis()
        }

    }
    //延迟200ms后以当前句子的英文开始录音
    private fun clickRecordStart(){
        // Recording starts 200 ms later on the view's thread with the sentence's englishText; it
        // is skipped if no bean has been loaded.
        postDelayed({
            if (mSenRecordBean != null) {
                var audioManager = DubAudioManager.getInstance()
                audioManager.startRecord(mSenRecordBean!!.englishText)
            }
        },200)

    }

    override fun onClick(view: View) {
       when(view.id){
           // Logs the button label to analytics, toggles the original audio and stops any recorded
           // playback.
           R.id.dubProtogenesis->{ //播放原声
               if (!mCurrentIsRecord){ //没有录音的时候是正常的
                   AnalyticsEvents.onEvent(
                       context, EVENT_DUBBING_PY_BUTTON, mapOf(
                           BOOK_ID to mCurrentDudingId,
                           BUTTON_NAME to  findViewById<TextView>(R.id.tvProtogenesis).getText()
                       )
                   )
                   clickOriginPlayStatus()
                   clickRecordPlayAudio(false,false)
               }else{
                   toast(context,"正在录音",Toast.LENGTH_SHORT)
               }
           }
           R.id.ivAgain->{ //重新录音
               // The toast is only a warning; message 20012 is still sent below.
               if (System.currentTimeMillis() - mStartClickTime < 300){
                   toast(context,"点击录音过快")
               }
               mhandler.sendEmptyMessage(20012)
               //打点
               var name = if (mCurrentLocalRecordUrl.isNullOrBlank()) "重新录音" else "开始录音"
               AnalyticsEvents.onEvent(
                   context, EVENT_DUBBING_PY_BUTTON, mapOf(
                       BOOK_ID to mCurrentDudingId,
                       BUTTON_NAME to  name
                   )
               )

           }
           // Stops the original audio first and does nothing more when there is no recording.
           // Otherwise it toggles playback by the stored flag, posts 10011 only when starting, and
           // posts 10007 in either case.
           R.id.ivPlayBack->{ //回放
               if (mCurrentIsRecord){ //录音中不能回放
                   toast(context,"正在录音")
               }else{
                   AnalyticsEvents.onEvent(
                           context, EVENT_DUBBING_PY_BUTTON, mapOf(
                               BOOK_ID to mCurrentDudingId,
                               BUTTON_NAME to  findViewById<TextView>(R.id.tvPlayBack).getText()
                           )
                       )
                   clickOriginPlayVideo(false) //回放前关闭原声
                   if (!mCurrentLocalRecordUrl.isNullOrBlank()){
                       if (!isRecordPlayingStatus()){
                           setPlayRecordStatus(true)
                           clickRecordPlayAudio(true,true)
                           BusHelper.post("DubRecordDetailActivity", BusMsg(
                                   10011, mCurrentPosition))
                       }else{
                           clickRecordPlayAudio(false,true)
                       }
                       BusHelper.post("DubRecordDetailActivity", BusMsg(
                           10007, ""
                       ))

                   }
               }

           }
       }
    }

    private fun initBus(){
        mBusObserver = object: Observer<BusMsg> {
            override fun onChanged(t: BusMsg?) {
                // Null messages are ignored, and only animations change here, never the flags. The
                // casts throw if msg is not an Int; for 10001 a negative position is treated as 0.
                if (t != null){
                    when(t.type){
                        10001->{ //开始播放原声
                            var position = t.msg as Int
                            if (position < 0){
                                position = 0
                            }
                            if (position == mCurrentPosition){
                                initOriginPlayUI(true)
                            }
                        }
                        10006->{
                            var position = t.msg as Int
                            if (position == mCurrentPosition){
                                initOriginPlayUI(false)
                            }
                        }

                        // 10014 hides the original-audio animation on every row, whatever its
                        // position.
                        10014->{
                            initOriginPlayUI(false)
                        }

                    }
                }
            }

        }
        // observeForever is not tied to any lifecycle, so the owner must call removeBus to stop
        // delivery.
        BusHelper.observeForever("DubRecordDetailActivity", mBusObserver)
    }

    fun removeBus(){
        BusHelper.removeObserver("DubRecordDetailActivity", mBusObserver)
    }


    //开始计时
    fun initResetTimer(){
        // Any earlier timer is cancelled before a new one starts ticking immediately and then
        // every 50 ms.
        initTimerProgress() //清除定时器
        this.mCurrentProgressTimer = Timer()
        this.mCurrentProgressTimerTask = MyTimerTask()
        this.mCurrentRecordTime = 0
        mCurrentProgressTimer!!.schedule(mCurrentProgressTimerTask, 0, 50)

    }

    /**
     * With no timer running this does nothing; the task field keeps its cancelled task until the
     * next initResetTimer.
     */
    fun initTimerProgress(){
        if (mCurrentProgressTimer != null){
            mCurrentProgressTimer!!.cancel()
            mCurrentProgressTimer!!.purge()
            mCurrentProgressTimer = null
            mCurrentProgressTimerTask!!.cancel()
        }
    }

    /**
     * Example with a 1000 ms limit: ticks at 0, 50, …, 1000 send calcProgress values, and the next
     * tick finds 1050 and sends 100, so the handler stops recording.
     */
    inner class MyTimerTask:TimerTask(){
        override fun run() {
            var message = Message()
            var progess = 0
            //计算当前的进度    总时间->limittime 当前时间
            if (mCurrentRecordTime <= mCurrentRecordLimitTime){
                progess = DensityUtils.calcProgress(mCurrentRecordTime,mCurrentRecordLimitTime)
                mCurrentRecordTime+= 50
            }else{ //播放完成
                progess = 100
            }
            message.what = 20002
            message.arg1 = progess
            mhandler.sendMessage(message)

        }
    }
}
