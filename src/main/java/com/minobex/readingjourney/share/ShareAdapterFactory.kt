/*
 * Builds the adapter for share panel items. The object also works as a no-argument function, so it
 * can be passed wherever an adapter supplier is expected.
 */
package com.minobex.readingjourney.share

import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.model.bean.ShareItemBean

object ShareAdapterFactory : () -> BaseBindAdapter<ShareItemBean> {

    /**
     * Delegates to createAdapter, so each invocation returns a new adapter.
     */
    override fun invoke(): BaseBindAdapter<ShareItemBean> {
        return createAdapter()
    }

    fun createAdapter(): BaseBindAdapter<ShareItemBean> {
        // second argument is the data binding variable id for the item
        return BaseBindAdapter<ShareItemBean>(
            R.layout.share_panel_item_layout,
            1
        )
    }

}
