/*
 * Carries the body text of a 2xx answer, which NetworkManager passes to ResultCallback.onResponse.
 */
package com.sybelio.library.engine.http;

/**
 * A successful answer.
 */
public class HttpResponse {
    private final String body;

    public HttpResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
