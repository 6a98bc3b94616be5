/*
 * Every callback carries the url, so a listener shared by several clips can tell them apart. The
 * state may be null.
 */
package com.minobex.readingjourney.audio

/**
 * Hears one clip's state, its play position and its buffering, each with the clip's url.
 */
interface OnAudioPlayListener {
    fun onPlayState(url: String?, state: AudioPlayStatus?)

    fun onPlayProgress(url: String?, currentPosition: Int, duration: Int)

    fun onBufferProgress(url: String?, progress: Int)
}
