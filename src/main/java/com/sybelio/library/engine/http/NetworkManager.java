/*
 * Builds the URL from a RequestConfig, posts the form on the shared OkHttp client without
 * blocking, and hands the outcome back through a main-looper Handler. There are three outcomes:
 * onError for an I/O failure, onResponse for a 2xx status, and onFailure for any other status. The
 * full url is passed back so the caller can tell its requests apart. A single instance serves
 * every caller.
 */
package com.sybelio.library.engine.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the engine's HTTP requests in the background and reports on the main thread.
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    /**
     * Bound to the main looper when the class loads, so every callback runs on the main thread
     * whatever thread called send.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Where and how a request is sent.
     */
    public interface RequestConfig {
        String getPathPrefix();

        String getHost();

        String getQuery();

        boolean isCacheable();
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /** POSTs the form to host + prefix + path (+ "?" + query). */
    public void send(RequestConfig config, String path, final ResultCallback callback, MultipartRequest request) {
        String query = config.getQuery();
        final String url = config.getHost() + config.getPathPrefix() + path
                + (query == null || query.isEmpty() ? "" : "?" + query);
        Request.Builder builder = new Request.Builder().url(url).post(request.buildFormData().build());
        if (!config.isCacheable()) {
            // FORCE_NETWORK makes OkHttp ignore any cached answer for requests marked not
            // cacheable.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        HttpClient.CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null exception message into the text "null", so
                        // the callback always gets a string.
                        callback.onError(url, new EngineError(String.valueOf(e.getMessage())));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Code, message and body are read here on OkHttp's thread, because reading the
                // body can block and must not run on the main thread.
                final int code = response.code();
                final String message = response.message();
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A 201 goes to onResponse, while a 404 or a 302 goes to onFailure with
                        // that code and the server's reason text.
                        if (code >= 200 && code < 300) {
                            callback.onResponse(url, new HttpResponse(body));
                        } else {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
        });
    }
}
