/*
 * Holds one OkHttpClient shared by execute and NetworkManager.send, so both use the same
 * connection pool and dispatcher.
 */
package com.sybelio.library.engine.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The engine's HTTP client.
 */
public class HttpClient {
    static final OkHttpClient CLIENT = new OkHttpClient();

    /** Runs the request on the calling thread. */
    public static Response execute(Request.Builder request) throws IOException {
        return CLIENT.newCall(request.build()).execute();
    }
}
