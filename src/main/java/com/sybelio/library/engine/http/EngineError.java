/*
 * Carries the text that NetworkManager builds from a failed call's IOException to
 * ResultCallback.onError.
 */
package com.sybelio.library.engine.http;

/**
 * Why a request got no answer.
 */
public class EngineError {
    private final String message;

    public EngineError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
