/*
 * getDeviceInfo returns a new DeviceInfo on every call. getDeviceId reads ANDROID_ID through
 * VoiceEngineManager.appContext, which must be set before the first call.
 */
package com.sybelio.manager;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.sybelio.library.engine.VoiceEngineManager;

/**
 * The device's own identity.
 */
public class DeviceInfoManager {

    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    public static class DeviceInfo {

        /** The device's ANDROID_ID. */
        @SuppressLint("HardwareIds")
        public String getDeviceId() {
            return Settings.Secure.getString(VoiceEngineManager.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
