package com.minobex.readingjourney.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Checks a set of runtime permissions and requests only the ones not yet granted, leaving the
 * result to the activity's callback.
 */
object PermissionUtils {

    /**
     * True when every permission is granted; otherwise asks for the missing ones (the answer comes
     * to the activity's onRequestPermissionsResult with requestCode) and returns false.
     */
    fun checkPermission(activity: Activity, permissions: Array<String>, requestCode: Int): Boolean {
        // Example: given CAMERA and RECORD_AUDIO with only CAMERA granted, the request lists
        // RECORD_AUDIO alone.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        return false
    }
}
