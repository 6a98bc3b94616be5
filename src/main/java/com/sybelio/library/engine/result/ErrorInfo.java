/*
 * An immutable code and message, attached as errorInfo to HttpResult and RecordResult when scoring
 * fails.
 */
package com.sybelio.library.engine.result;

/**
 * Error code and message of a failed scoring.
 */
public class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
