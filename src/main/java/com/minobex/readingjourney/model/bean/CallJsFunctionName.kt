package com.minobex.readingjourney.model.bean

/**
 * A JavaScript function to call, optionally on a variable (e.g. dispatchEvent on window.document).
 */
data class CallJsFunctionName(
    val functionName: String,
    val jsVarName: String?
)
