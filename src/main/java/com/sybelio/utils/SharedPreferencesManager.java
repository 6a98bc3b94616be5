/*
 * Reads a string from the named private preferences file through VoiceEngineManager.appContext,
 * and returns defValue when the key is absent.
 */
package com.sybelio.utils;

import android.content.Context;

import com.sybelio.library.engine.VoiceEngineManager;

public class SharedPreferencesManager {

    public static String getString(String file, String key, String defValue) {
        return VoiceEngineManager.appContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
