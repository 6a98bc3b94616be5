/*
 * Callback reporting whether a push toggle succeeded, with a code and a message on failure.
 */
package com.minobex.readingjourney.ui.mine

/**
 * The outcome of turning push on or off.
 */
interface OnClickPushSwitch {
    fun onSuccess()

    fun onFailure(errorCode: String, errorMessage: String)
}
