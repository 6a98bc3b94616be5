/*
 * Controls a recording and its scoring. Parameters are set, recording starts with the request data
 * and a callback, and it is then stopped or cancelled. The socket and HTTP results of the last
 * recording are read afterwards, and release frees the engine.
 */
package com.sybelio.library.engine;

import com.sybelio.library.engine.result.HttpResult;
import com.sybelio.library.engine.result.RecordResult;

/**
 * 录音评测引擎
 */
public interface VoiceEngine {

    boolean isRunning();

    void setParam(String key, String value);

    void startRecording(String data, EngineCallback callback);

    void stopRecording();

    void cancelRecording();

    void release();

    /** The socket scoring of the last recording. */
    RecordResult getLocalResult();

    /** The HTTP scoring of the last recording. */
    HttpResult getHttpResult();
}
