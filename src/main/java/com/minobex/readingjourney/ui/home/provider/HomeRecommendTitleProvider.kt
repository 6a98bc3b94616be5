/*
 * Supplies the static title row of the home list under view type 300; the row's text comes from
 * its layout alone.
 */
package com.minobex.readingjourney.ui.home.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.ui.home.NormalMultipleEntity

/**
 * The title row (type 3) above the recommended books.
 */
class HomeRecommendTitleProvider : BaseItemProvider<NormalMultipleEntity, BaseViewHolder>() {

    override fun viewType() = 300

    override fun layout() = R.layout.home_recommend_title_layout

    /**
     * Binds nothing: the row shows only its layout.
     */
    override fun convert(helper: BaseViewHolder, data: NormalMultipleEntity?, position: Int) {
    }
}
