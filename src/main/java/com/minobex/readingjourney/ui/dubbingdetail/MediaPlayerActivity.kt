/*
 * Plays the video named by the videoPath extra once the view starts, and routes player events to
 * the completion hook or to back navigation. stopPlayer pauses the shared player and sets the
 * view's paused state. onDestroy releases every video.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.content.Context
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseActivity
import com.player.explayer.JCVideoPlayer
import com.player.media.BaseVideoPlayer
import com.player.media.JCUtils
import com.player.media.PlayerEvents
import kotlinx.android.synthetic.main.media_player_activity.*

/**
 * Plays the video of the "videoPath" extra; its end goes to playAutoComplete.
 */
open class MediaPlayerActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.media_player_activity

    override fun initView() {
        mediaPlayerView.setPlayerEvents(object : PlayerEvents {
            override fun dispatchEvent(code: Int, ext: String?, extra: Int, vararg webView: Any?) {
                // Codes other than these two are ignored.
                when (code) {
                    PlayerEvents.EVENT_CODE_6 -> playAutoComplete()
                    103 -> onBackPressed()
                }
            }
        })
    }

    override fun initData() {
        // A missing extra passes null to setUp.
        mediaPlayerView.setUp(intent.getStringExtra("videoPath"), 0, "")
        mediaPlayerView.start()
    }

    /** The video played to its end. */
    open fun playAutoComplete() {
    }

    /** Pauses the video. */
    fun stopPlayer(context: Context) {
        // Leaves playback untouched when the shared instance has no player yet; the view state is
        // set either way.
        BaseVideoPlayer.getInstance().exoPlayer?.playWhenReady = false
        mediaPlayerView.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE)
    }

    override fun onDestroy() {
        // Releases all videos, not just this view's, before the activity tears down.
        JCUtils.releaseAllVideos()
        super.onDestroy()
    }
}
