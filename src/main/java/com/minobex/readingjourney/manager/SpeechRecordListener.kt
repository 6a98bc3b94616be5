/*
 * DubAudioManager's engine callback calls these methods. A record stop arrives as onCancel, while
 * speech start and end arrive as onRecordBegin and onRecordEnd.
 */
package com.minobex.readingjourney.manager

/**
 * What a recording reports to the screen: its audio as it is read, its start and end, and the
 * score JSON or an error code of the voice engine.
 */
interface SpeechRecordListener {
    fun onVolumeChanged(volume: Int)

    fun onAudioData(data: ByteArray?)

    fun onRecordBegin()

    fun onRecordEnd()

    fun onCancel()

    fun onError(errorCode: Int)

    fun onResults(result: String?)
}
