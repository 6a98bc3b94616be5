package com.minobex.readingjourney.audio

import com.minobex.readingjourney.download.AudioDownloader
import com.minobex.readingjourney.download.IDownloadObersver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AudioPlayManager: IDownloadObersver, OnAudioPlayListener {
    /**
     * A URL with this prefix counts as local and goes straight to the player, with no download.
     */
    private val fileHeader = "file://"

    //用于缓存可播放的item，播放完毕之后会将该item从缓存中去除
    private val audioMap = LinkedHashMap<String, AudioPlayerItem>()

    /**
     * Observers are notified in the order they registered, and registering the same listener twice
     * has no effect.
     */
    private val playObservers = LinkedHashSet<OnAudioPlayListener>()

    /**
     * This stays empty until play first runs, so stopCurrent and playAndPausePre find no item
     * before that.
     */
    private var currentUrl = ""

    private var prepareLoadedListener: OnPrepareLoadedListener? = null

    /**
     * The previous URL is paused only when it differs from the new one, so calling this again with
     * the same URL just plays it. A null url does nothing.
     */
    fun playAndPausePre(url: String?) {
        url?.let {
            synchronized(currentUrl) {
                if (currentUrl != url) {
                    pause(currentUrl)
                }
            }
            play(it)
        }

    }

    fun pause(url: String?) {
        url?.let {
            synchronized(audioMap) {
                val player = audioMap[it]
                player?.pause()
            }
        }
    }

    fun play(url: String?, cycle: Boolean? = false, volume: Float = 1.0f) {
        // Null or empty URLs are ignored, and any other URL becomes current before the cache
        // lookup.
        url?.takeIf { it.isNotEmpty() }?.let {
            currentUrl = it
            synchronized(audioMap) {
                var player = audioMap[it]
                // A new item starts in Buffer. A cached item goes back to Buffer only if its
                // previous status was Null or BufferError, so a retry after a failed download
                // shows buffering again.
                if (player == null) {
                    player = AudioPlayerItem(it, null, cycle == true)
                    player.registerListener(this@AudioPlayManager)
                    audioMap[it] = player
                    player.updatePlayState(it, AudioPlayStatus.Buffer)
                } else if (player.audioPlayPreStatus == AudioPlayStatus.Null ||
                    player.audioPlayPreStatus == AudioPlayStatus.BufferError) {
                    player.updatePlayState(it, AudioPlayStatus.Buffer)
                }
                // The volume is applied to new and cached items alike, so play(url, volume = 0.5f)
                // on a playing item only lowers it.
                player.setVolume(volume)
                // Remote sources are taken from the local listener if it has them, otherwise downloaded
                if (!it.startsWith(fileHeader)) {
                    // A missing listener counts as false, which leads to the download branch.
                    val isFromLocal = prepareLoadedListener?.prepareLocalSource(it) ?: false
                    if (isFromLocal && null != prepareLoadedListener) {
                        prepareLoadedListener?.copySourceToCache(this@AudioPlayManager)
                    } else {
                        // The download reports back through onDownloadError, onDownloadProgress
                        // and onDownloadSuccess.
                        GlobalScope.launch(Dispatchers.IO) {
                            AudioDownloader.download(it, this@AudioPlayManager)
                        }
                    }
                } else {
                    player.play(it)
                }
            }
        }
    }

    fun stop(url: String?) {
        url?.let {
            synchronized(audioMap) {
                audioMap[url]?.let{
                    it.stop()
                    // The item is dropped after stopping, so a later play builds a fresh one.
                    audioMap.remove(url)
                }
            }
        }
    }

    fun seekTo(url: String?, seekTime: Int) {
        url?.let {
            synchronized(audioMap) {
                val player = audioMap[it]
                player?.seekTo(seekTime)
            }
        }
    }

    fun setAudioVolume(url: String?, volume: Float) {
        url?.let {
            synchronized(audioMap) {
                val player = audioMap[it]
                player?.setVolume(volume)
            }
        }
    }

    fun stopCurrent() {
        stop(currentUrl)
    }

    override fun onDownloadError(url: String, errorMsg: String) {
        // The map is read under the lock and the state is updated outside it, and an unknown URL
        // is ignored.
        synchronized(audioMap) { audioMap[url] }?.updatePlayState(url, AudioPlayStatus.BufferError)
    }

    override fun onDownloadProgress(url: String, current: Long, total: Long) {
        // Bytes become a percentage, so 512 of 2048 gives 25.
        onBufferProgress(url, (current * 100 / total).toInt())
    }

    override fun onDownloadSuccess(url: String, localPath: String) {
        // The download's thread hands the player to the main thread, where the screens drive it.
        GlobalScope.launch(Dispatchers.Main) {
            val player = synchronized(audioMap) { audioMap[url] }
            // If the item was paused during the download, its status is set to Null rather than
            // playing. Otherwise a Buffer previous status becomes BufferComplete and the
            // downloaded local path is played.
            if (player?.audioPlayStatus != AudioPlayStatus.Pause) {
                if (player?.audioPlayPreStatus == AudioPlayStatus.Buffer) {
                    player.updatePlayState(url, AudioPlayStatus.BufferComplete)
                }
                player?.play(localPath)
            } else {
                player?.audioPlayStatus = AudioPlayStatus.Null
            }
        }
    }

    override fun onPlayState(url: String?, state: AudioPlayStatus?) {
        playObservers.forEach {
            it.onPlayState(url, state)
        }

        // On these final states the manager detaches from the item and drops it from the cache, so
        // the next play of that URL creates a new item.
        if (state == AudioPlayStatus.Complete
            || state == AudioPlayStatus.Stop
            || state == AudioPlayStatus.PlayError) {
            synchronized(audioMap) {
                audioMap[url]?.unregisterListener(this@AudioPlayManager)
                audioMap.remove(url)
            }
        }
    }

    override fun onPlayProgress(url: String?, currentPosition: Int, duration: Int) {
        playObservers.forEach {
            it.onPlayProgress(url, currentPosition, duration)
        }
    }

    override fun onBufferProgress(url: String?, progress: Int) {
        playObservers.forEach {
            it.onBufferProgress(url, progress)
        }
    }

    fun unregisterListener(listener: OnAudioPlayListener) {
        playObservers.remove(listener)
    }

    fun registerListener(listener: OnAudioPlayListener) {
        playObservers.add(listener)
    }
}
