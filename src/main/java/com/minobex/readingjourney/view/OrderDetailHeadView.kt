/*
 * Shows an order's status as a TextView with a left icon and text, plus an expiry-time line that
 * is visible only while the order is unpaid. Both TextViews are looked up by id on every call, so
 * the layout that holds them must be inflated into this view before either setter runs.
 */
package com.minobex.readingjourney.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.minobex.readingjourney.R

class OrderDetailHeadView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    fun setOrderStatus(orderStatus: String) {
        val orderExpiseTimeTV = findViewById<TextView>(R.id.orderExpiseTimeTV)
        val orderStatusTV = findViewById<TextView>(R.id.orderStatusTV)
        // Hidden first so that only the unpaid branch shows it. A status that matches none of the
        // three constants keeps the status text and icon it had and hides the expiry line.
        orderExpiseTimeTV.visibility = View.GONE
        if (orderStatus == ORDER_STATUS_CANCELED) {
            // The drawable goes on the left side, and the zeros clear the other three sides.
            orderStatusTV.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_global_buy_failure1,
                0,
                0,
                0
            )
            orderStatusTV.setText(R.string.order_canceled)
        } else if (orderStatus == ORDER_STATUS_PAID) {
            orderStatusTV.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_global_buy_success1,
                0,
                0,
                0
            )
            orderStatusTV.setText(R.string.order_finish)
        } else if (orderStatus == ORDER_STATUS_UNPAID) {
            orderStatusTV.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_global_buy_unpay,
                0,
                0,
                0
            )
            orderStatusTV.setText(R.string.wait_pay)
            orderExpiseTimeTV.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the expiry text whether or not the line is visible; only setOrderStatus changes its
     * visibility. payExpireTime is passed as the argument to the order_expire_time format string.
     */
    fun setOrderExpireTime(payExpireTime: String) {
        findViewById<TextView>(R.id.orderExpiseTimeTV).text =
            String.format(context.getString(R.string.order_expire_time), payExpireTime)
    }

    /**
     * setOrderStatus compares its argument against these with ==, which is string equality in
     * Kotlin.
     */
    companion object {
        val ORDER_STATUS_UNPAID = "unpaid"
        val ORDER_STATUS_PAID = "paid"
        val ORDER_STATUS_CANCELED = "canceled"
    }

}
