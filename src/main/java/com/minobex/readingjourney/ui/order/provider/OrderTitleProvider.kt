/*
 * Fills one title-and-price row. The row's item must be an OrderTitleBean, because convert casts
 * it without a check.
 */
package com.minobex.readingjourney.ui.order.provider

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.OrderTitleBean
import com.minobex.readingjourney.ui.order.OrderConfirmMultipleEntity
import com.minobex.readingjourney.util.SpannableTextUtils

/**
 * A price row of the order confirmation: its title and its price, with a minus sign for the
 * reduction and in red when highlighted.
 */
class OrderTitleProvider : BaseItemProvider<OrderConfirmMultipleEntity, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.order_confirm_title_layout
    }

    override fun viewType(): Int {
        return 200
    }

    override fun convert(helper: BaseViewHolder, data: OrderConfirmMultipleEntity?, position: Int) {
        val title = data?.item as OrderTitleBean
        // The text is the formatted amount after a ￥ sign. With minus set, a "-" goes in front,
        // giving "-￥" followed by the amount.
        val price = "￥${SpannableTextUtils.formatPrice(title.price)}"
        helper.setText(R.id.orderTitle, title.title)
            .setText(R.id.orderTitlePrice, if (title.minus) "-$price" else price)
        // The color is set on every bind, not only for highlighted rows, because a recycled view
        // would otherwise keep the red of an earlier row.
        helper.getView<TextView>(R.id.orderTitlePrice).setTextColor(
            ContextCompat.getColor(mContext, if (title.highlight) R.color.colorE73910 else R.color.color4A4A4A)
        )
    }
}
