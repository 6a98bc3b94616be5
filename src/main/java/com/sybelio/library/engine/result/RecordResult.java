/*
 * Extends TcpLogInfo so that serverAddress sits beside the request JSON, cost, error and success
 * flag. reset() clears all five, serverAddress included, so the instance can be reused.
 */
package com.sybelio.library.engine.result;

import com.sybelio.library.engine.log.TcpLogInfo;

import org.json.JSONObject;

/**
 * Outcome of the socket scoring of one recording.
 */
public class RecordResult extends TcpLogInfo {
    public JSONObject requestJson;
    public long costTime;
    public ErrorInfo errorInfo;
    public boolean isSuccess;

    public void reset() {
        serverAddress = null;
        requestJson = null;
        costTime = 0;
        errorInfo = null;
        isSuccess = false;
    }
}
