/*
 * Describes how a recording ended, as a mutable code and message. The no-argument form starts with
 * code 0 and no message and is filled in by the setters.
 */
package com.sybelio.library.engine.recording;

/**
 * Code and message of how a recording ended.
 */
public class RecordResult {
    private int code;
    private String message;

    public RecordResult() {
    }

    /**
     * The message comes before the code here.
     */
    public RecordResult(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
