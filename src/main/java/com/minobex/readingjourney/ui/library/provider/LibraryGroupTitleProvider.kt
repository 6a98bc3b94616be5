/*
 * Binds a library title row under view type 200 by writing the entity's title into tvGroupTitle;
 * LibraryFragment creates these rows with type 2 wherever the level changes between consecutive
 * books.
 */
package com.minobex.readingjourney.ui.library.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.ui.library.LibraryGroupMultipleEntity

/**
 * A group's title row: the level of the books below it.
 */
class LibraryGroupTitleProvider : BaseItemProvider<LibraryGroupMultipleEntity, BaseViewHolder>() {

    override fun viewType() = 200

    override fun layout() = R.layout.library_group_title_layout

    override fun convert(helper: BaseViewHolder, data: LibraryGroupMultipleEntity, position: Int) {
        helper.setText(R.id.tvGroupTitle, data.title)
    }
}
