/*
 * Public mutable fields for one recording's HTTP scoring. reset() empties all five so the same
 * instance can serve the next recording.
 */
package com.sybelio.library.engine.result;

import org.json.JSONObject;

/**
 * Outcome of the HTTP scoring of one recording: the request sent and how it ended.
 */
public class HttpResult {
    public JSONObject json;
    public String url;
    public long costTime;
    public ErrorInfo errorInfo;
    public boolean isSuccess;

    public void reset() {
        json = null;
        url = null;
        costTime = 0;
        errorInfo = null;
        isSuccess = false;
    }
}
