/*
 * Gives the order lists a blank last row with its own layout under view type 400; convert is empty
 * because the row shows no data.
 */
package com.minobex.readingjourney.ui.order.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.ui.order.OrderConfirmMultipleEntity

/**
 * The blank last row, so the list can scroll clear of the pay bar.
 */
class OrderFooterProvider : BaseItemProvider<OrderConfirmMultipleEntity, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.order_confirm_footer_layout
    }

    /**
     * Must stay distinct from the view types of the other providers in the same adapter;
     * OrderTitleProvider uses 200.
     */
    override fun viewType(): Int {
        return 400
    }

    override fun convert(helper: BaseViewHolder, data: OrderConfirmMultipleEntity?, position: Int) {
    }
}
