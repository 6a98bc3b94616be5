/*
 * Static helpers that read the package details of the given context's own app and render a
 * throwable's stack trace as text.
 */
package com.sybelio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Utils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for a failed package lookup; versionName itself is null when
            // the manifest sets none.
            return "";
        }
    }

    /** A meta-data value of the application in the manifest, or null. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null" rather than null, and a
            // numeric meta-data value such as 3 into "3".
            return info.metaData == null ? null : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The stack trace as text. */
    public static String getMessageInfoFromThrowable(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the chain of causes, so the text covers every nested
        // exception.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
