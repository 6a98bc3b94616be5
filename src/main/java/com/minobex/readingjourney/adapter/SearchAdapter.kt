/*
 * Binds each BookContentBean search result to a row. It highlights searchInput inside cname and
 * ename, then rebuilds a flow of tag views from the item's tags, with its level placed first.
 * searchInput is read on every bind, so rows bound after it changes use the new text.
 */
package com.minobex.readingjourney.adapter

import android.view.LayoutInflater
import android.widget.TextView
import com.example.library.AutoFlowLayout
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.util.SpannableTextUtils
import java.util.ArrayList

class SearchAdapter(layoutResId: Int, br: Int) : BaseBindAdapter<BookContentBean>(layoutResId, br) {
    var searchInput = ""

    /**
     * Runs the base binding first, then sets the two highlighted names and the tag row.
     */
    override fun convert(helper: BaseBindAdapter.BindViewHolder, item: BookContentBean) {
        super.convert(helper, item)
        helper.setText(
            R.id.tvBookName,
            SpannableTextUtils
                .highlightText(
                    item.cname,
                    searchInput,
                    mContext.resources.getColor(R.color.color007AFF)
                )
        )
        helper.setText(
            R.id.tvEbookName,
            SpannableTextUtils
                .highlightText(
                    item.ename,
                    searchInput,
                    mContext.resources.getColor(R.color.color007AFF)
                )
        )

        val searchTag = helper.getView<AutoFlowLayout>(R.id.searchTag)

        // Row views are reused, so tags from the previously bound item are cleared before new ones
        // are added.
        searchTag.removeAllViews()
        val list = ArrayList<String>()
        if (list.size > 0) {
            list.clear()
        }

        list.addAll(item.tags)
        val level = item.level
        // A null or empty level is skipped; otherwise it goes to index 0, so tags [a, b] with
        // level L give [L, a, b].
        if (!level.isNullOrEmpty()) {
            // 首部加上等级
            list.add(0, level)
        }

        for (tv in list) {
            // Each tag gets its own inflated view with no parent, and that view is then added to
            // the flow layout.
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.tag_item_padding, null)
            val itemTv = itemView.findViewById<TextView>(R.id.tv_attr_tag)
            itemTv.setBackgroundResource(R.drawable.search_tag_around_corner_gray_stroke)
            itemTv.text = tv
            searchTag?.setSingleLine(true)
            searchTag?.setVerticalSpace(1)
            searchTag?.addView(itemView)
        }
    }
}
