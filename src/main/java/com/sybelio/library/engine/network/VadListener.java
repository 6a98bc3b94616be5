package com.sybelio.library.engine.network;

/**
 * Events of the scoring socket session.
 */
public interface VadListener {

    /** The server accepted the session (code 201). */
    void onEncoderStart();

    /** The server is ready for the audio of the sentence (code 202). */
    void onSilenceDetected();

    /** The scoring result (code 200, Error_Code 0). */
    void onLocalResult(String result);

    /** The server failed to score (code 200, Error_Code not 0). */
    void onLocalError(int errCode, String errMsg);

    /** The session failed: network, idle connection or another reply code. */
    void onRecordFinished(int type, String msg);
}
