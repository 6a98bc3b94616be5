/*
 * Fills the text views of the order detail footer. Each setter finds its TextView by id inside
 * this layout and formats a string resource with a price from SpannableTextUtils.formatPrice, the
 * order number, or a formatted timestamp. The child views must already be in this layout, since
 * findViewById runs on every call.
 */
package com.minobex.readingjourney.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.minobex.readingjourney.R
import com.minobex.readingjourney.util.DateUtil
import com.minobex.readingjourney.util.SpannableTextUtils

/**
 * The foot of the order detail: the prices, the order number and when it was made.
 */
class OrderDetailFootView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setOriginalPrice(price: Float) {
        findViewById<TextView>(R.id.originalPriceTV).text =
            context.getString(R.string.order_original_price, SpannableTextUtils.formatPrice(price))
    }

    fun setReducedPrice(price: Float) {
        findViewById<TextView>(R.id.reducedPriceTV).text =
            context.getString(R.string.order_reduced_price, SpannableTextUtils.formatPrice(price))
    }

    fun setOrderPrice(price: Float) {
        findViewById<TextView>(R.id.orderPriceTV).text =
            context.getString(R.string.order_pay_price, SpannableTextUtils.formatPrice(price))
    }

    fun setOrderNumber(orderNumber: String) {
        findViewById<TextView>(R.id.orderNumberTV).text = context.getString(R.string.order_number, orderNumber)
    }

    fun setBookingTime(time: Long) {
        // The pattern gives a 24-hour date and time down to the second.
        findViewById<TextView>(R.id.bookingTimeTV).text =
            context.getString(R.string.order_booking_time, DateUtil.formatTimestamp(time, "yyyy-MM-dd HH:mm:ss"))
    }
}
