/*
 * Writes one info line under the module tag, for example op "start" with {a=1} logs "start {a=1}".
 */
package com.sybelio.logger.upload;

import android.util.Log;

import java.util.Map;

/**
 * Writes the engine's events to the log.
 */
public class LogHandlerManager {

    public static void onEventRealTime(String module, String op, Map<String, String> params) {
        Log.i(module, op + " " + params);
    }
}
