package com.minobex.readingjourney.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object PackageUtils {
    /**
     * 获取版本名称
     */
    fun getVersionName(context: Context): String? {

        val packageManager = context.packageManager
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // Flags 0 request only basic package info; if the lookup fails, null is returned.
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 获取版本Code
     */
    fun getVersionCode(context: Context): Int {

        val packageManager = context.packageManager
        var packageInfo: PackageInfo? = null
        var versionCode = 0
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // Falls back to 0 when the package lookup fails.
            versionCode = packageInfo.versionCode
            return versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    /**
     * 获取应用名称
     */
    fun getAppName(context: Context): String? {
        val packageManager = context.packageManager
        var packageInfo: PackageInfo? = null
        var resId = 0
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // labelRes is a resource id; only NameNotFoundException is caught here, so any error
            // from resolving it reaches the caller.
            resId = packageInfo.applicationInfo.labelRes
            return context.resources.getString(resId)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return null
    }
}
