/*
 * Reports the payment type key and row id the user selected.
 */
package com.minobex.readingjourney.ui.order

interface OrderConfirmCallBack {
    fun payTypeSelect(type: String, id: Int)
}
