/*
 * Builds a multi-type RecyclerView list of JourneyDetailMultipleEntity items, where each of four
 * providers binds one kind of row. Calling finishInitialize() in init makes the library run
 * registerItemProvider. For each item, the library calls getViewType and hands the row to the
 * registered provider whose view type equals the returned number. The same nullable
 * ProductCheckCallBack goes to every provider.
 */
package com.minobex.readingjourney.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailMultipleEntity
import com.minobex.readingjourney.ui.journeydetails.ProductCheckCallBack
import com.minobex.readingjourney.ui.journeydetails.provider.JourneyDetailHeaderProvider
import com.minobex.readingjourney.ui.journeydetails.provider.JourneyDetailModuleProvider
import com.minobex.readingjourney.ui.journeydetails.provider.JourneyDetailProductProvider
import com.minobex.readingjourney.ui.journeydetails.provider.JourneyDetailTitleProvider

class JourneyDetailAdapter(list: MutableList<JourneyDetailMultipleEntity>, val callBack: ProductCheckCallBack?) :
    MultipleItemRvAdapter<JourneyDetailMultipleEntity, BaseViewHolder>(list) {

    init {
        // callBack is a constructor property, so it is already set when registerItemProvider runs
        // during this call.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(JourneyDetailHeaderProvider(callBack))
        mProviderDelegate.registerProvider(JourneyDetailTitleProvider(callBack))
        mProviderDelegate.registerProvider(JourneyDetailProductProvider(callBack))
        mProviderDelegate.registerProvider(JourneyDetailModuleProvider(callBack))
    }

    // Maps the entity's type to the view type of its provider; 0 when unknown.
    override fun getViewType(entity: JourneyDetailMultipleEntity?): Int {
        // Types 1 to 4 map to 100, 200, 300 and 400 in that order, so type 3 gives 300
        // (DETAIL_PRODUCT). A null entity or any other type gives 0, which matches none of these
        // constants.
        if (entity != null) {
            if (entity.type == 1) {
                return DETAIL_HEADER
            } else if (entity.type == 2) {
                return DETAIL_MODULE
            } else if (entity.type == 3) {
                return DETAIL_PRODUCT
            } else if (entity.type == 4) {
                return DETAIL_TITLE
            }
        }
        return 0
    }

    companion object {
        const val DETAIL_HEADER = 100
        const val DETAIL_MODULE = 200
        const val DETAIL_PRODUCT = 300
        const val DETAIL_TITLE = 400
    }

}
