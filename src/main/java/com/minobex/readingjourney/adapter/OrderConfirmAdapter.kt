/*
 * Shows an order confirmation screen as a list of mixed rows. Each OrderConfirmMultipleEntity's
 * numeric type picks a view type, and the providers registered here draw those rows. The callBack
 * and showPrice values are handed to the pay type and product providers when they are registered.
 * finishInitialize runs in init, after the constructor properties are set, so registerItemProvider
 * can read them.
 */
package com.minobex.readingjourney.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.minobex.readingjourney.ui.order.OrderConfirmCallBack
import com.minobex.readingjourney.ui.order.OrderConfirmMultipleEntity
import com.minobex.readingjourney.ui.order.provider.OrderConfirmItemProvider
import com.minobex.readingjourney.ui.order.provider.OrderFooterProvider
import com.minobex.readingjourney.ui.order.provider.OrderTitleProvider
import com.minobex.readingjourney.ui.order.provider.OrderConfirmPayTypeProvider

class OrderConfirmAdapter(
    list: MutableList<OrderConfirmMultipleEntity>,
    val callBack: OrderConfirmCallBack?,
    val showPrice: Boolean = false
) :
    MultipleItemRvAdapter<OrderConfirmMultipleEntity, BaseViewHolder>(list) {
    /**
     * View type ids returned by getViewType; entity types 1 to 4 map to 100 to 400 in order.
     */
    companion object {
        const val ORDER_TITLE = 100
        const val ORDER_PRODUCT = 200
        const val ORDER_PAY = 300
        const val ORDER_FOOTER = 400
    }

    init {
        finishInitialize()
    }

    /**
     * A null entity, or a type outside 1 to 4, falls through to 0; for example, type 5 gives 0,
     * which matches none of the constants.
     */
    override fun getViewType(entity: OrderConfirmMultipleEntity?): Int {
        entity?.let {
            if(entity.type == 1){
                return ORDER_TITLE
            }else if(entity.type == 2){
                return ORDER_PRODUCT
            }else if(entity.type == 3){
                return ORDER_PAY
            }else if(entity.type == 4){
                return ORDER_FOOTER
            }
        }
        return 0
    }


    /**
     * Registers one provider per row kind; callBack and showPrice are read once here, so changing
     * them later does not reach the providers.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(OrderTitleProvider())
        // OrderConfirmPayTypeProvider receives callBack, which may be null.
        mProviderDelegate.registerProvider(OrderConfirmPayTypeProvider(callBack))
        // OrderConfirmItemProvider receives showPrice.
        mProviderDelegate.registerProvider(OrderConfirmItemProvider(showPrice))
        mProviderDelegate.registerProvider(OrderFooterProvider())

    }
}
