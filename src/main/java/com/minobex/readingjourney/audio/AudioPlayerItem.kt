/*
 * Wraps one MediaPlayer that plays an app asset URL, an http URL or any other path, and reports
 * state and progress to registered OnAudioPlayListener observers. play either resumes a paused,
 * already prepared player or calls prepareMedia, which sets the data source and starts async
 * preparation; the prepared listener then starts playback. updatePlayState records each state in
 * audioPlayPreStatus, and play reads it to choose between reset, resume or a fresh prepare. While
 * playing, a main-looper Handler re-posts itself to push position and duration. Removing the last
 * listener releases the player.
 */
package com.minobex.readingjourney.audio

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.android.readingjourney.App
import com.minobex.readingjourney.download.CacheManager
import com.minobex.readingjourney.util.CacheFileUtils
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * isCycle turns on MediaPlayer looping and suppresses the Complete state; playVolume is applied
 * again on every play call.
 */
class AudioPlayerItem(private var playPath: String?, private var playUrl: String?, private var isCycle: Boolean = false, private var playVolume:Float = 1f) {

    /**
     * Milliseconds between progress ticks, so about five reports per second.
     */
    private val DELAY_TIME: Long = 200
    private val HANDLER_ID: Int = 1
    private val mediaPlayer: MediaPlayer = MediaPlayer()

    /**
     * Last state passed to updatePlayState; play branches on it.
     */
    var audioPlayPreStatus: AudioPlayStatus? = AudioPlayStatus.Null
        private set

    var audioPlayStatus: AudioPlayStatus
        get() {
            return playStatus
        }
        set(status) {
            playStatus = status
        }

    // 记住播放位置，暂停后继续播放时 seekTo 使用
    private var seekTime = -1
    /**
     * Guards the prepared listener so start runs once per prepareAsync; prepareMedia sets it back
     * to false before each prepareAsync.
     */
    private var prepared = false
    /**
     * A set, so registering the same listener twice still notifies it once.
     */
    private val playObersvers: MutableSet<OnAudioPlayListener> = mutableSetOf();
    private var playStatus: AudioPlayStatus = AudioPlayStatus.Null

    // 使用handler通知外部播放进度
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        // Runs on the main thread and reschedules itself even when not playing; ticking ends only
        // through removeMessages in completion, error, pause or unregister.
        try {
            if (mediaPlayer.isPlaying()) {
                notifyPlayProgress(playPath, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration())
            }
            it.target.sendEmptyMessageDelayed(HANDLER_ID, DELAY_TIME)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        false
    })

    init {
        mediaPlayer.setOnCompletionListener(MediaPlayer.OnCompletionListener {
               // Only a non-looping play stops the ticks and reports Complete.
               if (!isCycle) {
                   handler.removeMessages(HANDLER_ID);
                   updatePlayState(playPath, AudioPlayStatus.Complete);
               }
           }
        )

        mediaPlayer.setOnErrorListener(MediaPlayer.OnErrorListener() { mp, what, extra ->
            updatePlayState(playPath, AudioPlayStatus.PlayError);
            handler.removeMessages(HANDLER_ID);
            // Returning false makes MediaPlayer also call the completion listener, so a
            // non-looping play reports PlayError and then Complete.
            return@OnErrorListener false
        });

        mediaPlayer.setOnPreparedListener(MediaPlayer.OnPreparedListener() { mp ->
            try {
                if (!prepared) {
                    prepared = true;
                    mp.start();
                    updatePlayState(playPath, AudioPlayStatus.Play);
                    // Sends the first tick at once; the callback schedules the rest every
                    // DELAY_TIME.
                    handler.sendEmptyMessage(HANDLER_ID);
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace();
            }
        })
    }


    fun play(url: String?) {
        try {
            playUrl = url
            mediaPlayer.setVolume(playVolume, playVolume);
            // A stopped or completed MediaPlayer must be reset before prepareMedia can set a new data
            // source.
            if (audioPlayPreStatus === AudioPlayStatus.Stop || audioPlayPreStatus === AudioPlayStatus.Complete) {
                mediaPlayer.reset();
            }
            // 如果还在后台加载还没开始播放，应重新setDataSource不能start
            if (audioPlayPreStatus === AudioPlayStatus.Pause && prepared && !mediaPlayer.isPlaying()) {
                // Reached only when the last state is Pause and preparation had finished; a pause
                // during async loading leaves prepared false, so the else branch prepares again.
                mediaPlayer.start();
                // Reapplies the position last passed to seekTo or reached at pause; -1 means none.
                if (seekTime > -1) {
                    mediaPlayer.seekTo(seekTime);
                }
                updatePlayState(playPath, AudioPlayStatus.Play); //这里是prepare之后的start
                handler.sendEmptyMessageDelayed(HANDLER_ID, DELAY_TIME);
            } else {
                // Taken for a first play, after a Stop or Complete reset, or after a pause before
                // preparation finished.
                prepareMedia()
            }

            // Focus is requested on every play, resume included, as a transient gain on the music
            // stream.
            val audioManager: AudioManager = App.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
            updatePlayState(playPath, AudioPlayStatus.PlayError);
        }
    }

    fun pause() {
        try {
            mediaPlayer.pause();
            // Kept for the resume path, e.g. pausing at 12000 ms resumes at 12000 ms.
            seekTime = mediaPlayer.currentPosition
            updatePlayState(playPath, AudioPlayStatus.Pause);
            handler.removeMessages(HANDLER_ID);
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
        }
    }

    fun stop() {
        try {
            // Progress messages stay queued; ticks keep running but report nothing while isPlaying
            // is false.
            mediaPlayer.stop();
            updatePlayState(playPath, AudioPlayStatus.Stop);
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
        }
    }

    private fun notifyPlayProgress(path: String?, currentPos: Int, duration: Int) {
        playObersvers.forEach {
            it.onPlayProgress(path, currentPos, duration)
        }
    }

    private fun prepareMedia() {
        // A null playUrl does nothing here: no data source, no prepare, no state change.
        playUrl?.let {
            if (it.isNotBlank() && it.startsWith("file:///android_asset")) {
                val assets: AssetManager =  App.instance.assets
                val name  = it.removePrefix("file:///android_asset/")  //file:///android_asset/xxx
                try {
                    // openFd throws for assets stored compressed, which leads to the cache-copy
                    // fallback below.
                    val assetFileDescriptor: AssetFileDescriptor = assets.openFd(name);
                    mediaPlayer.setDataSource(
                            assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength()
                    )
                } catch (e: java.lang.Exception){
                    e.printStackTrace();
                    // open failed, copy the asset to the cache.
                    val cacheManager = CacheManager.getInstance()
                    val destFile = cacheManager?.getCacheFile(name)
                    val `is`: InputStream = assets.open(name)
                    val out: OutputStream = FileOutputStream(destFile)
                    CacheFileUtils.copyStream(`is`, out)
                    // Failures in this copy propagate to play, which reports PlayError.
                    mediaPlayer.setDataSource(destFile!!.path)
                }
            } else if (it.isNotBlank() && it.startsWith("http")) {
                mediaPlayer.setDataSource(it)
            } else {
                mediaPlayer.setDataSource(it);
            }
            // Looping must be set before prepareAsync so the prepared player already loops.
            mediaPlayer.isLooping = isCycle;
            prepared = false;
            mediaPlayer.prepareAsync();
        }
    }


    /**
     * Each observer receives the same path and status.
     */
    fun updatePlayState(path: String?, playStatus: AudioPlayStatus) {
        audioPlayPreStatus = playStatus
        playObersvers.forEach {
            it.onPlayState(path, playStatus)
        }
    }

    fun setVolume(volume: Float) {
        playVolume = volume
        if (mediaPlayer != null && volume >= 0) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    fun seekTo(msec: Int) {
        try {
            // Stored even while paused, so the resume path reapplies it right after start.
            seekTime = msec
            mediaPlayer.seekTo(seekTime)
        }catch (e: java.lang.Exception ) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 0 when paused or stopped, not the paused position.
     */
    fun getCurrentPostion(): Int {
        try {
            if (mediaPlayer.isPlaying) {
                return mediaPlayer.currentPosition
            }
        }catch (e: java.lang.Exception ) {
            e.printStackTrace()
        }
        return 0
    }


    fun getDuration(): Int {
        try {
            // Falls back to 0 only when the player throws.
            return mediaPlayer.duration
        }catch (e: java.lang.Exception ) {
            e.printStackTrace()
        }
        return 0
    }


    fun registerListener(listener: OnAudioPlayListener){
        playObersvers.add(listener)
    }

    fun unregisterListener(listener: OnAudioPlayListener){
        playObersvers.remove(listener)
        // After release this item cannot play again; a new AudioPlayerItem is needed.
        if (playObersvers.size == 0) {
            handler.removeMessages(HANDLER_ID)
            mediaPlayer.release()
        }
    }



}
