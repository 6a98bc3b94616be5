/*
 * Copies the "resultStatus", "result" and "memo" entries of a raw payment map into inherited
 * fields, ignoring other keys.
 */
package com.minobex.readingjourney.pay

import android.text.TextUtils

class PayResult(rawResult: Map<String?, String?>?) : BasePayResult() {
    init {
        // A null map throws here.
        for (key in rawResult!!.keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult[key]
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult[key]
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult[key]
            }
        }
    }

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
