/*
 * Holds the data for one row of the home screen list. The type field holds one of the companion
 * constants, and each constructor fills only the fields for that kind of row. Fields a constructor
 * skips stay null, or 0 for the two counts.
 */
package com.minobex.readingjourney.ui.home

import com.minobex.readingjourney.model.bean.BannerBean
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.model.bean.HomeBooks

class NormalMultipleEntity {
    var type = 0
    var text: String? = null
    var homeBooks: List<HomeBooks>? = null
    /**
     * Nullable but starts at 0; the only constructor that sets it takes a non-null Int.
     */
    var bookBoughtCount: Int? = 0//已购图书数量
    var bookTotal: Int? = 0//推荐图书
    var bannerBeanContent: List<BannerBean>? = null
    var bookContentBean: BookContentBean? = null

    /**
     * Sets only type; the text, list and bean fields stay null.
     */
    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, text: String) {
        this.type = type
        this.text = text
    }

    constructor(
        type: Int,
        homeBooks: List<HomeBooks>?,
        bookBoughtCount: Int,
        bookTotal: Int,
    ) {
        this.type = type
        this.bookTotal = bookTotal
        this.bookBoughtCount = bookBoughtCount
        this.homeBooks = homeBooks
    }

    /**
     * Banner row: the list passed as content becomes bannerBeanContent, which
     * HomeBannerHeaderProvider reads; the counts stay 0.
     */
    constructor(
        type: Int,
        content: List<BannerBean>?,
        homeBooks: List<HomeBooks>?,
        bookContentBean: BookContentBean?,
    ) {
        this.type = type
        this.bannerBeanContent = content
        this.homeBooks = homeBooks
        this.bookContentBean = bookContentBean
    }


    /**
     * The kinds of row that type can hold.
     */
    companion object {
        const val HOME_BANNER_HEADER = 1//首页轮播图
        const val HOME_BANNR_TEXTBOOK = 2//已选课书籍
        const val HOME_TITLE = 3//标题
        const val HOME_RECOMMEND = 4//补充书籍
    }


}
