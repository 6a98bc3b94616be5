/*
 * Binds a library book row from its entity: the cover thumbnail, the book's ename and a tag whose
 * visibility follows isFree, plus a click that picks which page opens.
 */
package com.minobex.readingjourney.ui.library.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.library.LibraryGroupMultipleEntity
import com.minobex.readingjourney.util.ImageLoader

/**
 * A book of the library: its cover and name; a tap opens it, or its purchase page when it is
 * neither free nor bought.
 */
class LibraryGroupItemProvider : BaseItemProvider<LibraryGroupMultipleEntity, BaseViewHolder>() {

    override fun viewType() = 100

    override fun layout() = R.layout.library_group_item_layout

    override fun convert(helper: BaseViewHolder, data: LibraryGroupMultipleEntity, position: Int) {
        // Rows without a book bind nothing.
        val book = data.book ?: return
        ImageLoader.loadImage(mContext, book.coverThumbnailUrl, helper.getView(R.id.ivCover))
        helper.setText(R.id.tvBookName, book.ename)
        helper.setGone(R.id.tvTag, book.isFree)
        helper.itemView.setOnClickListener {
            // Free or bought books open the detail page and all others the buy page; both calls
            // pass the book id and the picBookHallLabel value.
            if (book.isFree || book.hasBought) {
                ARouterManager.goJourneyDetail(mContext, book.id, AnalyticsEvents.picBookHallLabel)
            } else {
                ARouterManager.goJourneyDetailBuy(mContext, book.id, AnalyticsEvents.picBookHallLabel)
            }
        }
    }
}
