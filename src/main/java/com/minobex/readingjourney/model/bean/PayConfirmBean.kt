/*
 * Answer to a payment check: whether the order is now paid.
 */
package com.minobex.readingjourney.model.bean

data class PayConfirmBean(val hasPaid: Boolean)
