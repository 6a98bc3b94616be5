/*
 * Logs, under the tag MixComposer, the milliseconds since startTime (taken from
 * System.currentTimeMillis), for example "encode: 42 ms".
 */
package com.player.mix.library.util;

import android.util.Log;

/**
 * Logs how long a step of the compose took.
 */
public class TimeLogger {

    public static void logElapsed(long startTime, String step) {
        Log.d("MixComposer", step + ": " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
