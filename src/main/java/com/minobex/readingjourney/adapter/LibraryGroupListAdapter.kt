/*
 * Shows library groups as a two-type RecyclerView list. getViewType turns each entity's type into
 * a view-type number, and the library routes the row to the provider registered for that number.
 * The init block's finishInitialize() triggers registerItemProvider, so both providers exist
 * before any row is bound.
 */
package com.minobex.readingjourney.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.minobex.readingjourney.ui.library.LibraryGroupMultipleEntity
import com.minobex.readingjourney.ui.library.provider.LibraryGroupItemProvider
import com.minobex.readingjourney.ui.library.provider.LibraryGroupTitleProvider

class LibraryGroupListAdapter(list: MutableList<LibraryGroupMultipleEntity>) :
    MultipleItemRvAdapter<LibraryGroupMultipleEntity, BaseViewHolder>(list) {

    // Maps the entity's type to the view type of its provider; 0 when unknown.
    protected override fun getViewType(entity: LibraryGroupMultipleEntity?): Int {
        // Type 1 yields 100 (GROUP_LIST_ITEM) and type 2 yields 200 (GROUP_LIST_TITLE). A null
        // entity or any other type yields 0.
        if (entity != null) {
            if (entity.type == 1) {
                return GROUP_LIST_ITEM
            } else if (entity.type == 2) {
                return GROUP_LIST_TITLE
            }
        }
        return 0
    }

    init {
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(LibraryGroupItemProvider())
        mProviderDelegate.registerProvider(LibraryGroupTitleProvider())
    }

    companion object {
        const val GROUP_LIST_ITEM = 100
        const val GROUP_LIST_TITLE = 200
    }
}
