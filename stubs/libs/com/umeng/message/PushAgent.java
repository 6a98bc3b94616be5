// Stands in for Umeng push's PushAgent (com.umeng.message), the SDK of a remote service: the served
// SDK answers through its own service, a scheduled job and its push server, none of which run here.
// This one keeps the device's registration, alias and whether push is on in the app's preferences
// and answers on the main thread, as the SDK's callbacks come after the call returns. Taps on a
// notification reach the app through the click handler set here (UmengNotificationClickHandler).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences state;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
        state = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    /** One agent for the application. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new PushAgent(app);
        return instance;
    }

    /** Gives the device its token the first time, and the same token after; push starts on. */
    public void register(final IUmengRegisterCallback callback) {
        String token = state.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            state.edit().putString("device_token", token).putBoolean("enabled", true).apply();
        }
        final String deviceToken = token;
        main.post(() -> callback.onSuccess(deviceToken));
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean enabled, final IUmengCallback callback) {
        if (!state.contains("device_token")) {
            main.post(() -> callback.onFailure("-1", "device not registered"));
            return;
        }
        state.edit().putBoolean("enabled", enabled).apply();
        main.post(callback::onSuccess);
    }

    /** Names the registered device by alias within its type, in place of the alias it had. */
    public void setAlias(final String alias, String type, final UTrack.ICallBack callback) {
        if (!state.contains("device_token") || TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
            main.post(() -> callback.onMessage(false, "alias, type or registration missing"));
            return;
        }
        state.edit().putString("alias_" + type, alias).apply();
        main.post(() -> callback.onMessage(true, "alias " + alias + " set"));
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
