/*
 * Drives a video player view built on JCVideoPlayer: it inflates its own layout, takes clicks and
 * touches, and redraws the controls whenever the playback state changes. Playback state changes
 * enter through setUiWitStateAndScreen. That method picks a changeUiTo* layout, adjusts the start
 * button, and ends with updateStartImage, which draws the status overlay. Taps on the surface
 * toggle between the "show" and "clear" layouts. A five-second Timer hides the controls again
 * while playback is active. The isShowBottomOrMiddStatus flag applies to every path: when it is
 * false, the bottom bar, start button and top container are kept gone whatever the state.
 */
package com.minobex.readingjourney.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.minobex.readingjourney.R
import com.player.media.BaseVideoPlayer
import com.player.explayer.JCVideoPlayer
import com.minobex.readingjourney.util.isWifiConnected
import java.util.Timer
import java.util.TimerTask

/**
 * All UI methods here read currentState and currentScreen, which this class does not declare, and
 * both the timer task and setAllControlsVisible check isShowBottomOrMiddStatus.
 */
class DubVideoView : JCVideoPlayer {

    private lateinit var topCloseBtnView: ImageView
    private lateinit var closeCenterBtnView: ImageView
    private lateinit var replayBtnView: ImageView
    private lateinit var statusInfoLayout: LinearLayout
    private lateinit var statusImageView: ImageView
    private lateinit var statusInfoView: TextView
    private lateinit var autoDownloadImgView: ImageView
    private lateinit var downInfoView: TextView
    /**
     * Decides the close button's behaviour in fullscreen: when true, it sends click event 103
     * instead of calling exitFullscreen.
     */
    private var currentScreenLand = false
    private var currentAlbumImageUrl = ""
    /**
     * Starts as true; every method that shows or hides controls reads it, so it must be set before
     * the controls are redrawn.
     */
    private var isShowBottomOrMiddStatus = true
    /**
     * Holds one Timer at a time; startDismissControlViewTimer cancels the old timer and task
     * before it replaces them.
     */
    protected var DISMISS_CONTROL_VIEW_TIMER: Timer? = null
    protected var mDismissControlViewTimerTask: DismissControlViewTimerTask? = null
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    fun setCurrentScreenLand(land: Boolean) {
        currentScreenLand = land
    }

    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * Inflates the layout and looks up every child before any listener or visibility call, because
     * setIsShowBottomOrMiddStatus at the end touches bottomContainer, topContainer, downInfoView
     * and statusInfoLayout, which are only assigned here.
     */
    override fun init(context: Context) {
        inflate(context, R.layout.dubing_video_play_view, this)
        startButton = findViewById(R.id.dubing_player_start)
        fullscreenButton = findViewById(R.id.dubing_player_fullscreen)
        progressBar = findViewById(R.id.dubing_player_progress)
        currentTimeView = findViewById(R.id.dubing_player_current)
        totalTimeView = findViewById(R.id.dubing_player_total)
        bottomContainer = findViewById(R.id.dubing_player_layout_bottom)
        surfaceContainer = findViewById(R.id.dubing_player_surface_container)
        topContainer = findViewById(R.id.dubing_player_layout_top)
        replayBtnView = findViewById(R.id.dubing_video_replay)
        topCloseBtnView = findViewById(R.id.dubing_video_close)
        downInfoView = findViewById(R.id.dubing_video_download_info)
        // Every listener is this view, so clicks come to onClick, seek-bar events to
        // onProgressChanged and surface touches to onTouch.
        topCloseBtnView.setOnClickListener(this)
        startButton.setOnClickListener(this)
        fullscreenButton.setOnClickListener(this)
        progressBar.setOnSeekBarChangeListener(this)
        bottomContainer.setOnClickListener(this)
        surfaceContainer.setOnClickListener(this)
        surfaceContainer.setOnTouchListener(this)
        replayBtnView.setOnClickListener(this)
        closeCenterBtnView = findViewById(R.id.dubing_video_close_center)
        statusInfoLayout = findViewById(R.id.dubing_video_status_view)
        statusImageView = findViewById(R.id.dubing_video_status_image)
        statusInfoView = findViewById(R.id.dubing_video_status_info)
        autoDownloadImgView = findViewById(R.id.dubing_altum_imageview)
        autoDownloadImgView.setBackgroundResource(R.drawable.dubbing_cover)
        closeCenterBtnView.setOnClickListener(this)
        // Screen size is read once, from the display metrics in force at init time.
        screenWidth = context.resources.displayMetrics.widthPixels
        screenHeight = context.resources.displayMetrics.heightPixels
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        handler = Handler()
        downInfoView.setVisibility(GONE)
        // Puts the controls into their visible default and hides the download and status overlays.
        setIsShowBottomOrMiddStatus(true)
    }


    /**
     * Only a change to landscape triggers cleanAllInfo; a change to portrait only runs the
     * superclass handling.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cleanAllInfo()
        }
    }

    /**
     * Called when the view turns to landscape. If the shared player exists, playWhenReady is false and the
     * state is 2, it moves to state 5 and redraws only the start image. It does not go through
     * setUiWitStateAndScreen, so the layout stays as it was. Any exception is printed and ignored.
     */
    fun cleanAllInfo() {
        try {
            val exoPlayer = BaseVideoPlayer.getInstance().exoPlayer
            if (exoPlayer != null && !exoPlayer.playWhenReady && currentState == CURRENT_STATE_PLAYING) {
                currentState = CURRENT_STATE_PAUSE
                updateStartImage()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the screen argument in currentScreen after the superclass setup. Every changeUiTo*
     * method branches on this value.
     */
    public override fun setUp(url: String?, screen: Int, vararg objects: Any?) {
        super.setUp(url, screen, *objects)
        currentScreen = screen
    }

    /**
     * Branches on currentState, not on the state argument, after the superclass call has run.
     */
    override fun setUiWitStateAndScreen(state: Int) {
        super.setUiWitStateAndScreen(state)
        // The status overlay is hidden first so that updateStartImage, called last, can show it
        // again only for the error and preparing states.
        statusInfoLayout.setVisibility(View.GONE)
        // Both the preparing and buffering branches call showCurrentAltumBgImage(true) after the
        // layout call, because setAllControlsVisible always hides the cover image.
        when (currentState) {
            CURRENT_STATE_NORMAL -> changeUiToNormal()
            CURRENT_STATE_PREPARING -> {
                changeUiToPreparingShow()
                startDismissControlViewTimer()
                showCurrentAltumBgImage(true)
            }
            CURRENT_STATE_PLAYING -> {
                changeUiToPlayingShow()
                startDismissControlViewTimer()
            }
            CURRENT_STATE_PLAYING_BUFFERING -> {
                changeUiToPlayingBufferingShow()
                showCurrentAltumBgImage(true)
            }
            CURRENT_STATE_PAUSE -> {
                changeUiToPauseShow()
                cancelDismissControlViewTimer()
            }
            CURRENT_STATE_AUTO_COMPLETE -> {
                changeUiToCompleteShow()
                cancelDismissControlViewTimer()
            }
            CURRENT_STATE_ERROR -> changeUiToError()
        }
        // Overrides the start-button visibility set by the layout above. For example, preparing
        // forces it INVISIBLE even if the show flag let setAllControlsVisible make it visible.
        // States not listed keep what the layout set.
        when (currentState) {
            CURRENT_STATE_NORMAL -> startButton.setVisibility(View.VISIBLE)
            CURRENT_STATE_PREPARING -> startButton.setVisibility(View.INVISIBLE)
            CURRENT_STATE_PLAYING -> startButton.setVisibility(View.VISIBLE)
        }
        // Runs last so the icon and status overlay reflect the final currentState.
        updateStartImage()
    }

    /**
     * Screen values other than 0, 1 or 2 change no controls, but the cover image is still shown.
     */
    fun changeUiToNormal() {
        when (currentScreen) {
            0, 1 ->  {
                setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.INVISIBLE)
                updateStartImage()
            }
            2 -> {
                setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.INVISIBLE)
                updateStartImage()
            }
        }
        // Must follow setAllControlsVisible, which hides the cover; the net result in the normal
        // state is a visible cover.
        showCurrentAltumBgImage(true)
    }

    /**
     * Shows the bottom bar and start button; updateStartImage then sets the pause icon, because
     * the state is playing.
     */
    fun changeUiToPlayingShow() {
        when (currentScreen) {
            0, 1 ->{
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateStartImage()
            }
            2 -> {
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateStartImage()
            }
        }

    }

    fun changeUiToPauseShow() {
        when (currentScreen) {
            0, 1 ->{
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateStartImage()
            }
            2 -> {
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateStartImage()
            }
        }
    }

    /**
     * Shows the bottom bar and start button on completion; updateStartImage then shows the play
     * icon, because the state is not playing or error.
     */
    private fun changeUiToCompleteShow() {
        when (currentScreen) {
            0, 1 ->{
                setAllControlsVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateStartImage()
            }
            2 -> {
                setAllControlsVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateStartImage()
            }
        }
    }

    /**
     * Shows the bottom bar and hides the start button, without calling updateStartImage.
     */
    fun changeUiToPlayingBufferingShow() {
        when (currentScreen) {
            0, 1 -> setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
            2 -> setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
        }
    }

    /**
     * Hides the bottom bar and start button; it is used by onClickUiToggle when the bar is visible
     * during buffering.
     */
    fun changeUiToPlayingBufferingClear() {
        when (currentScreen) {
            0, 1 ->{
                setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,View.VISIBLE)
                updateStartImage()
            }
            2 -> {
                setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,View.VISIBLE)
                updateStartImage()
            }
        }
    }

    /**
     * Called by onClickUiToggle on a tap after completion while the bar is visible. It hides the
     * bottom bar but keeps the start button visible.
     */
    public fun changeUiToCompleteClear() {
        when (currentScreen) {
            0, 1 ->{
                setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,View.INVISIBLE,View.VISIBLE,View.INVISIBLE,View.VISIBLE)
                updateStartImage()
            }
            2 -> {
                setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,View.VISIBLE,View.VISIBLE,View.INVISIBLE,View.VISIBLE)
                updateStartImage()
            }
        }
    }

    /**
     * Shows the bottom bar and hides the start button. setUiWitStateAndScreen later forces the
     * start button INVISIBLE again for this state.
     */
    fun changeUiToPreparingShow() {
        when (currentScreen) {
            0, 1 -> setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE)
            2 -> setAllControlsVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE)
        }
    }

    /**
     * Shows the bottom bar and start button; updateStartImage then draws the error overlay.
     */
    fun changeUiToError() {
        when (currentScreen) {
            0, 1 ->{
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE)
                updateStartImage()
            }
            2 -> {
                setAllControlsVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE)
                updateStartImage()
            }
        }
    }

    /**
     * Only ACTION_UP on the surface container is handled. It restarts the five-second hide timer,
     * and it toggles the controls unless a volume or position gesture is active.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.dubing_player_surface_container) {
            when (event.action) {
               MotionEvent.ACTION_UP -> {
                    startDismissControlViewTimer()
                    if (!changingVolume && !changingPosition) {
                        sendEvent(102)
                        onClickUiToggle()
                       }
                   }
             }
        }
        // Returning false leaves the event unconsumed, so the surface's click listener still
        // receives the tap in onClick.
        return false
    }

    /**
     * Uses the bottom bar's visibility as the current show/clear flag for the state. For example,
     * while playing with the bar visible, a tap clears it, and the next tap shows it again. Normal
     * and error states ignore taps.
     */
    fun onClickUiToggle() {
        if (currentState == CURRENT_STATE_PREPARING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToClear()
            } else {
                changeUiToPreparingShow()
            }
        } else if (currentState == CURRENT_STATE_PLAYING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToClear()
            } else {
                changeUiToPlayingShow()
            }
        } else if (currentState == CURRENT_STATE_PAUSE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToClear()
            } else {
                changeUiToPauseShow()
            }
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToCompleteClear()
            } else {
                changeUiToCompleteShow()
            }
        } else if (currentState == CURRENT_STATE_PLAYING_BUFFERING) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingBufferingClear()
            } else {
                changeUiToPlayingBufferingShow()
            }
        }
    }

    /**
     * Hides the bottom bar and start button for the preparing, playing and pause states.
     */
    fun changeUiToClear() {
        when (currentScreen) {
            0, 1 -> setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE)
            2 -> setAllControlsVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE)
        }
    }

    /**
     * Delegates to playInNormal.
     */
    fun pauseUpdateViewData() {
        playInNormal()
    }

    /**
     * Starts playback through startPlayLogic, then calls saveProgress with this view's context.
     */
    fun start() {
        startPlayLogic()
        saveProgress(context, "")
    }

    /**
     * When the show flag is on, only bottomCon and startBtn are applied, to the bottom bar and
     * start button. When it is off, both are gone. In both cases the close button is made visible
     * and the top container gone.
     */
    fun setAllControlsVisible(topCon: Int, bottomCon: Int, startBtn: Int, centerControl: Int, thumbImg: Int, coverImg: Int, bottomPro: Int) {
        topCloseBtnView.setVisibility(View.VISIBLE)
        if(isShowBottomOrMiddStatus()){
            bottomContainer.setVisibility(bottomCon)
            startButton.setVisibility(startBtn)
            topContainer.setVisibility(View.GONE)
        } else{
            bottomContainer.setVisibility(View.GONE)
            startButton.setVisibility(View.GONE)
            topContainer.setVisibility(View.GONE)
        }
        // Always hides the cover image, so callers that want it visible call
        // showCurrentAltumBgImage(true) afterwards.
        showCurrentAltumBgImage(false)
    }

    /**
     * Playing gets the pause icon. Error and preparing show the status overlay with their own
     * message and hide the top container. Every other state gets the play icon and a visible start
     * button.
     */
    private fun updateStartImage() {
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setImageResource(R.drawable.dub_click_pause_selector)
        } else if (currentState == CURRENT_STATE_ERROR) {
            statusInfoLayout.setVisibility(View.VISIBLE)
            statusImageView.setImageResource(R.drawable.dubing_exoplayer_player_error)
            statusInfoView.setText("视频无法播放,请检查网络连接后重试")
            topContainer.setVisibility(View.GONE)
        } else if (currentState == CURRENT_STATE_PREPARING) {
            statusInfoLayout.setVisibility(View.VISIBLE)
            statusInfoView.setText("视频正在加载中,请耐心等待...")
            startButton.setVisibility(View.INVISIBLE)
            topContainer.setVisibility(View.GONE)
            startButton.setVisibility(View.INVISIBLE)
        } else {
            startButton.setImageResource(R.drawable.dub_click_play_selector)
            startButton.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Routes every click from the listeners set in init by view id. The start and replay buttons
     * share one branch.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.dubing_video_close_center) {
            sendClickEvent(103)
        } else if (id == R.id.dubing_player_start || id == R.id.dubing_video_replay) {
            Log.i("JCVideoPlayer", "onClick start [" + this.hashCode().toString() + "] ")
            // With an empty url, the start and replay buttons do nothing.
            if (!TextUtils.isEmpty(url)) {
                if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR) {
                    val url = this.url
                    // A url that does not start with "file" needs Wi-Fi or
                    // JCVideoPlayer.mobileDataAllowed. Otherwise the view goes to the error state
                    // instead of playing.
                    if (!url!!.startsWith("file") && !isWifiConnected(getContext()) && !JCVideoPlayer.mobileDataAllowed) {
                        setUiWitStateAndScreen(CURRENT_STATE_ERROR)
                    } else {
                        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                            playInFullscreen()
                        } else {
                            playInNormal()
                        }
                        // Computed after the play call, so the event id is 1 only if currentState
                        // is still error at that point; otherwise it is 0.
                        val eventId = if (currentState == CURRENT_STATE_ERROR) 1 else 0
                        sendEvent(eventId)
                    }
                } else if (currentState == CURRENT_STATE_PLAYING) {
                    sendEvent(3)
                    Log.d("JCVideoPlayer", "pauseVideo [" + this.hashCode().toString() + "] ")
                    // Pause and resume act on the shared player's playWhenReady. If the shared
                    // player is null, the event is sent but the UI state is not changed.
                    val exoPlayer = BaseVideoPlayer.getInstance().exoPlayer
                    if (exoPlayer != null) {
                        exoPlayer.playWhenReady = false
                        setUiWitStateAndScreen(CURRENT_STATE_PAUSE)
                    }
                } else if (currentState == CURRENT_STATE_PAUSE) {
                    sendEvent(4)
                    val exoPlayer = BaseVideoPlayer.getInstance().exoPlayer
                    if (exoPlayer != null) {
                        exoPlayer.playWhenReady = true
                        setUiWitStateAndScreen(CURRENT_STATE_PLAYING)
                    }
                } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                    // After completion, a tap on start or replay plays again in the current screen
                    // mode.
                    sendEvent(2)
                    if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                        playInFullscreen()
                    } else {
                        playInNormal()
                    }
                }
            }
        } else if (id == R.id.dubing_player_fullscreen) {
            Log.i("JCVideoPlayer", "onClick fullscreen [" + this.hashCode().toString() + "] ")
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                exitFullscreen()
            } else {
                Log.d("JCVideoPlayer", "toFullscreenActivity [" + this.hashCode().toString() + "] ")
                sendEvent(7)
                enterFullscreen()
            }
        } else if (id == R.id.dubing_player_surface_container) {
            if (currentState == CURRENT_STATE_ERROR) {
                Log.i("JCVideoPlayer", "onClick surfaceContainer State=Error [" + this.hashCode().toString() + "] ")
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    playInFullscreen()
                } else {
                    playInNormal()
                }
            }
        } else if (id == R.id.dubing_video_close) {
            // In fullscreen, the close button sends event 103 when currentScreenLand is true and
            // leaves fullscreen otherwise. Outside fullscreen, it always sends event 103.
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                if(currentScreenLand){
                    sendClickEvent(103)
                } else{
                    exitFullscreen()
                }
            } else{
                sendClickEvent(103)
            }
        }
    }

    /**
     * Drops progress changes made by the user while in the normal state. Programmatic updates, and
     * user drags in any other state, still reach the superclass.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser || currentState != CURRENT_STATE_NORMAL) {
            super.onProgressChanged(seekBar, progress, fromUser)
        }
    }

    /**
     * Each call discards any pending hide and schedules a new one, so repeated taps push the hide
     * back to five seconds after the last tap.
     */
    private fun startDismissControlViewTimer() {
        cancelDismissControlViewTimer()
        DISMISS_CONTROL_VIEW_TIMER = Timer()
        mDismissControlViewTimerTask = DismissControlViewTimerTask()
        // The delay is 5 * 1000 ms, which is 5000 ms.
        DISMISS_CONTROL_VIEW_TIMER!!.schedule(mDismissControlViewTimerTask, 5 * 1000.toLong())
    }

    /**
     * Cancels both the timer and its task; the fields keep their old objects until the next start
     * replaces them.
     */
    private fun cancelDismissControlViewTimer() {
        DISMISS_CONTROL_VIEW_TIMER?.cancel()
        mDismissControlViewTimerTask?.cancel()
    }

    /**
     * Runs on the Timer's own thread. It does nothing in the normal, error or completed states, so
     * those layouts stay on screen.
     */
    inner class DismissControlViewTimerTask : TimerTask() {
        override fun run() {
            if (currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_ERROR && currentState != CURRENT_STATE_AUTO_COMPLETE) {
                // View changes are posted with runOnUiThread only when the context is an Activity;
                // with any other context, the controls are not hidden.
                if (context != null && context is Activity) {
                    (context as Activity).runOnUiThread {
                        if(isShowBottomOrMiddStatus){
                            bottomContainer.setVisibility(View.INVISIBLE)
                            topContainer.setVisibility(View.INVISIBLE)
                            startButton.setVisibility(View.INVISIBLE)
                            topCloseBtnView.setVisibility(View.VISIBLE)
                        } else{
                            bottomContainer.setVisibility(View.GONE)
                            startButton.setVisibility(View.GONE)
                            topContainer.setVisibility(View.GONE)
                        }

                        // The download info text is hidden together with the controls.
                        setIsShowDownInfoView(false)
                    }
                }
            }
        }
    }

    /**
     * A blank url, including one made only of spaces, hides the cover image; any other value shows
     * it.
     */
    fun setCurrentAltumImageUrl(imageUrl: String) {
        currentAlbumImageUrl = imageUrl
        if (imageUrl.isBlank()) {
            showCurrentAltumBgImage(false)
        } else {
            showCurrentAltumBgImage(true)
        }
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden cover takes no layout space.
     */
    fun showCurrentAltumBgImage(show: Boolean) {
        if (show) {
            autoDownloadImgView.setVisibility(View.VISIBLE)
        } else {
            autoDownloadImgView.setVisibility(View.GONE)
        }
    }

    fun isShowBottomOrMiddStatus(): Boolean {
        return isShowBottomOrMiddStatus
    }

    /**
     * Setting true shows only the bottom bar; the top container is not shown here. Both branches
     * hide the download info and status overlay.
     */
    fun setIsShowBottomOrMiddStatus(isShow: Boolean) {
        this.isShowBottomOrMiddStatus = isShow
        if(!isShowBottomOrMiddStatus) {
            bottomContainer.setVisibility(View.GONE)
            topContainer.setVisibility(View.GONE)
        } else{
            bottomContainer.setVisibility(View.VISIBLE)
        }
        setIsShowDownInfoView(false)
        statusInfoLayout.setVisibility(View.GONE)
    }

    /**
     * Changes the bottom bar alone, outside the show flag; the next state change or timer run can
     * override it.
     */
    fun showBottomContainer(isShow : Boolean){
        if(isShow){
            bottomContainer.setVisibility(View.VISIBLE)
        } else {
            bottomContainer.setVisibility(View.GONE)
        }
    }

    /**
     * Shows the text at once; the hide timer and setIsShowBottomOrMiddStatus hide it again.
     */
    fun setDownLoadInfo(downLoadInfo : String?){
        downInfoView.setText(downLoadInfo)
        downInfoView.setVisibility(View.VISIBLE)
    }

    /**
     * True shows the download info view; false makes it GONE.
     */
    fun setIsShowDownInfoView(isDownShow : Boolean){
        if(isDownShow){
            downInfoView.setVisibility(View.VISIBLE)
        } else {
            downInfoView.setVisibility(View.GONE)
        }
    }

    /**
    * 是否显示放大的按钮
     * */
    fun showFullViewImageView(isShow : Boolean){
        if(isShow){
            fullscreenButton.setVisibility(View.VISIBLE)
        } else {
            fullscreenButton.setVisibility(View.GONE)
        }
    }
}
