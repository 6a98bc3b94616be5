/*
 * Binds the home list's textbook row. convert fills the pager and the bought/total count from the
 * row's entity, and keeps the pager and the book list in fields so that setViewPageIndex can later
 * turn the same pager to a given book. setViewPageIndex has an effect only after a convert has
 * run.
 */
package com.minobex.readingjourney.ui.home.provider

import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.HomeBannerViewPageAdapter
import com.minobex.readingjourney.model.bean.HomeBooks
import com.minobex.readingjourney.ui.home.HomeFrag
import com.minobex.readingjourney.ui.home.NormalMultipleEntity

/**
 * The home list's textbook row (type 2): the textbook cards in a pager.
 */
class HomeTextbookProvider(private val homeFrag: HomeFrag) :
    BaseItemProvider<NormalMultipleEntity, BaseViewHolder>() {

    /**
     * The pager and books of the row bound last; null and empty until the first convert.
     */
    private var viewPager: ViewPager? = null
    private var books: List<HomeBooks> = emptyList()

    override fun viewType() = 200

    override fun layout() = R.layout.home_banner_textbook_layout

    override fun convert(helper: BaseViewHolder, data: NormalMultipleEntity?, position: Int) {
        viewPager = helper.getView(R.id.textbookPager)
        books = data?.homeBooks ?: emptyList()
        // A new adapter each time: the pager rebinds its pages only for a new adapter.
        viewPager?.adapter = HomeBannerViewPageAdapter(books)
        // Missing counts show as 0; for example, 3 bought of 10 fills the string with 3 and 10.
        helper.setText(
            R.id.tvTextbookCount,
            homeFrag.getString(R.string.home_textbook_count, data?.bookBoughtCount ?: 0, data?.bookTotal ?: 0)
        )
    }

    /**
     * Turns the pager to the card of the textbook with this id (the one whose activation was
     * started).
     */
    fun setViewPageIndex(bookId: Int) {
        // With ids [7, 9, 12], bookId 9 gives index 1; an unknown id gives -1 and leaves the pager
        // where it is.
        val index = books.indexOfFirst { it.id == bookId }
        if (index >= 0) viewPager?.currentItem = index
    }
}
