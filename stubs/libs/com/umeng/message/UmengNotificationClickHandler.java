// Stands in for Umeng push's UmengNotificationClickHandler (com.umeng.message), a remote service's
// SDK: what a tapped notification opens. The app's handler extends it and PushAgent hands it the taps.
package com.umeng.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** A tap opens what the message names: its url, the app's own action, or else the app. */
    public void handleMessage(Context context, UMessage message) {
        if (!message.clickOrDismiss) return;
        if ("go_url".equals(message.after_open)) {
            openUrl(context, message);
        } else if ("go_custom".equals(message.after_open)) {
            dealWithCustomAction(context, message);
        } else {
            // The SDK also opens the activity a message names for "go_activity"; here that value,
            // like any other, launches the app.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Hands the message's url to the browser. */
    public void openUrl(Context context, UMessage message) {
        if (TextUtils.isEmpty(message.url)) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // No browser: the app's own handler still gets the url.
        }
    }

    /** The app's own action, in message.custom: the app's handler says what it is. */
    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
