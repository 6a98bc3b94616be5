/*
 * Drives a two-type RecyclerView list of MineMultipleEntity rows, each bound by its own provider.
 * Unlike the other multi-type adapters here, the entity's type already holds the view-type number,
 * so getViewType only passes it through. One OnClickItemInterface is stored and given to both
 * providers.
 */
package com.minobex.readingjourney.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.minobex.readingjourney.ui.mine.OnClickItemInterface
import com.minobex.readingjourney.ui.mine.provider.MineHeaderProvider
import com.minobex.readingjourney.ui.mine.provider.MineListProvider
import com.minobex.readingjourney.ui.mine.provider.MineMultipleEntity

class MineAdapter(list: MutableList<MineMultipleEntity>, onClickItemInterface: OnClickItemInterface) :
    MultipleItemRvAdapter<MineMultipleEntity, BaseViewHolder>(list) {
    val onClickItemInterface: OnClickItemInterface

    // Maps the entity's type to the view type of its provider; 0 when unknown.
    protected override fun getViewType(entity: MineMultipleEntity?): Int {
        if (entity != null) {
            // An entity must carry 100 or 200 itself; a type such as 2 is not translated and
            // returns 0.
            if (entity.type == MINE_LIST) {
                return MINE_LIST
            } else if (entity.type == MINE_HEADER) {
                return MINE_HEADER
            }
        }
        return 0
    }

    init {
        // This assignment must come before finishInitialize(), since registerItemProvider reads
        // this field during that call.
        this.onClickItemInterface = onClickItemInterface
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(MineHeaderProvider(onClickItemInterface))
        mProviderDelegate.registerProvider(MineListProvider(onClickItemInterface))
    }

    companion object {
        const val MINE_HEADER = 100
        const val MINE_LIST = 200
    }
}
