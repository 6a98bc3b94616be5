/*
 * Receives a recording's audio twice, raw and encoded, plus the start and end of speech.
 * RecordTask holds one as its dataListener.
 */
package com.sybelio.library.engine.recording;

/**
 * Receives the audio of a recording.
 */
public interface AudioDataListener {

    /** Recorded PCM. */
    void onOpusData(byte[] data, int index, int length);

    /** The same audio encoded as opus. */
    void writeAudioData(byte[] data, int index, int length);

    void notifySpeechStart();

    void notifySpeechEnd();
}
