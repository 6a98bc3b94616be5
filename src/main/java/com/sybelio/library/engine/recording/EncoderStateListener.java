package com.sybelio.library.engine.recording;

/**
 * Receives how a recording ends and its volume.
 */
public interface EncoderStateListener {

    /** The recording failed; the code tells why. */
    void onResult(RecordResult result);

    /** The recording ended well. */
    void onFinish();

    /** Volume, 0..100. */
    void onProgress(int volume);
}
