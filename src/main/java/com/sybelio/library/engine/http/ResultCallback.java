/*
 * NetworkManager.send calls these on the main thread: onError when the call failed with an I/O
 * error, and onFailure when a status outside 2xx came back.
 */
package com.sybelio.library.engine.http;

/**
 * Outcome of a request, called on the main thread.
 */
public interface ResultCallback {

    /** The server answered with an HTTP error status. */
    void onFailure(int code, String message);

    /** No answer: network or I/O error. */
    void onError(String url, EngineError error);

    /**
     * Called for statuses 200 to 299; url is the full address, including the query.
     */
    void onResponse(String url, HttpResponse response);
}
