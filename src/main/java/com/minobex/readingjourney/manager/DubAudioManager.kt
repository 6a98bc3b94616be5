/*
 * getInstance returns one process-wide instance, which holds at most one voice engine and one
 * SpeechRecordListener at a time. setAudioRecordEngine must run before startRecord or stopRecord;
 * until then the engine is null and both calls do nothing. Engine events reach the screen through
 * engineCallback, which reads the listener field at the moment each event arrives. Events after
 * release therefore go nowhere, and events after a listener swap go to the new listener. Playback
 * goes through the shared PlayerManager, apart from the engine.
 */
package com.minobex.readingjourney.manager

import android.app.Activity
import com.player.mix.library.manager.PlayerManager
import com.sybelio.library.engine.EngineCallback
import com.sybelio.library.engine.OpusVoiceEngine
import com.sybelio.library.engine.VoiceEngine
import com.sybelio.library.engine.VoiceEngineManager

/**
 * The dubbing screen's recorder and player: records a sentence through the voice engine, which
 * scores it, and plays a saved recording back.
 */
class DubAudioManager private constructor() {
    private var engine: VoiceEngine? = null
    private var listener: SpeechRecordListener? = null

    /**
     * One callback object serves every recording, so startRecord never creates a new one.
     */
    private val engineCallback = object : EngineCallback {
        override fun onResult(rst: String?) {
            listener?.onResults(rst)
        }

        override fun onVolumeChanged(vol: Int) {
            listener?.onVolumeChanged(vol)
        }

        override fun onSpeechStart() {
            listener?.onRecordBegin()
        }

        override fun onSpeechEnd() {
            listener?.onRecordEnd()
        }

        // The engine's record stop reaches the listener as onCancel. onRecordEnd comes only from
        // the speech end.
        override fun onRecordStop() {
            listener?.onCancel()
        }

        override fun onAudioData(data: ByteArray?) {
            listener?.onAudioData(data)
        }

        override fun onError(type: Int) {
            listener?.onError(type)
        }
    }

    /**
     * A new engine for the screen, reporting to [listener].
     */
    fun setAudioRecordEngine(activity: Activity, listener: SpeechRecordListener) {
        // The previous engine is released first, so calling this again for another screen leaves
        // only one live engine.
        engine?.release()
        // Only the application context is passed, so the engine is never handed the activity
        // itself.
        engine = VoiceEngineManager.createEngine(activity.applicationContext).apply {
            setParam(OpusVoiceEngine.VOICE_APP_KEY, APP_KEY)
        }
        this.listener = listener
    }

    fun startRecord(text: String) {
        engine?.startRecording(text, engineCallback)
    }

    fun stopRecord() {
        engine?.stopRecording()
    }

    /** Plays a recording saved as PCM. */
    fun clickRecordPlayStart(path: String) {
        PlayerManager.getInstance().play(path)
    }

    /** Stops the playback; with [notify] the player's listener hears of it. */
    fun clickStopPlayback(notify: Boolean) {
        PlayerManager.getInstance().stop(notify)
    }

    fun release() {
        // Recording is cancelled before the engine is released and the listener is cleared, so a
        // late result finds no listener. Playback stops without notifying the player's listener.
        engine?.cancelRecording()
        engine?.release()
        engine = null
        listener = null
        PlayerManager.getInstance().stop(false)
    }

    companion object {
        /** The app's key at the scoring service. */
        private val APP_KEY = System.getProperty("readingjourney.voiceAppKey", "readingjourney")

        private var manager: DubAudioManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): DubAudioManager = manager ?: DubAudioManager().also { manager = it }
    }
}
