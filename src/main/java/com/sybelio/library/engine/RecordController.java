/*
 * An uploader calls reportError with a code and message, or reportSuccess with the audio's address
 * and the result JSON text.
 */
package com.sybelio.library.engine;

/**
 * Receives the outcome of an HTTP scoring upload.
 */
public interface RecordController {

    void reportError(int code, String msg);

    void reportSuccess(String audioUrl, String resultJson);
}
