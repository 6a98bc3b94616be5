package com.minobex.readingjourney.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

class NetWorkUtils {
    companion object {
        @SuppressLint("MissingPermission")
        fun isNetworkAvailable(context: Context?): Boolean {
            // With a null context no check is made and the result is true.
            var result = true
            context?.let {
                val connectivityManager = context.applicationContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager
                val activeNetInfo = connectivityManager.activeNetworkInfo
                // Counts as available only when an active network exists and reports itself
                // available.
                result = activeNetInfo != null && activeNetInfo.isAvailable

            }
            return result
        }

        @SuppressLint("MissingPermission")
        fun getCurrentNetType(context: Context?): String {
            // Stays "" for a null context, no active network, a type other than wifi or mobile, or
            // an unlisted mobile subtype.
            var netType = ""
            if(context==null){
                return netType
            }
            val connectivityManager = context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if(networkInfo==null){
                return netType
            }
            //判断是否为WIFI
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi"
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                // The subtype is only consulted for mobile networks.
                val subType: Int = networkInfo.subtype
                when (subType) {
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_IDEN ->  netType = "2g"
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_UMTS,
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_HSPAP -> netType = "3g"
                    TelephonyManager.NETWORK_TYPE_LTE -> netType = "4g"
                    TelephonyManager.NETWORK_TYPE_NR -> netType = "5g"
                    else -> {}
                }
            }
            return netType
        }
    }
}
