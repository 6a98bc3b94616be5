/*
 * Open, so each payment app's result type can extend these three nullable fields.
 */
package com.minobex.readingjourney.pay

/**
 * A payment app's answer: its status code, its result text and its note.
 */
open class BasePayResult {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null
}
