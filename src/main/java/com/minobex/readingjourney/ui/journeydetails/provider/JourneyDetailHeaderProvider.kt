/*
 * Binds the header row of the journey detail list from a BookContentBean. It loads the cover with
 * rounded corners and sets ename and cname. It builds a reading-time line where the word count and
 * the time are tinted. It then fills an AutoFlowLayout with one tag view per string, with the
 * level placed first when present.
 */
package com.minobex.readingjourney.ui.journeydetails.provider

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.example.library.AutoFlowLayout
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailMultipleEntity
import com.minobex.readingjourney.ui.journeydetails.ProductCheckCallBack
import com.minobex.readingjourney.util.CornerTransform

class JourneyDetailHeaderProvider(val callBack: ProductCheckCallBack?): BaseItemProvider<JourneyDetailMultipleEntity, BaseViewHolder>(){

    override fun viewType(): Int {
        return 100
    }

    override fun layout(): Int {
        return R.layout.journey_detail_header_layout
    }

    override fun convert(helper: BaseViewHolder, data: JourneyDetailMultipleEntity?, position: Int) {
        // The cast needs data to hold a BookContentBean. A null data or any other type makes it
        // throw, so bean is non-null from here on.
        val bean = data?.getData() as BookContentBean
        bean?.let {
            val bookCover = helper.getView<ImageView>(R.id.bookCover)
            val ename = helper.getView<TextView>(R.id.ename)
            val cname = helper.getView<TextView>(R.id.cname)
            val bookTag = helper.getView<AutoFlowLayout>(R.id.bookTag)
            val readingTime = helper.getView<TextView>(R.id.readingTime)
            Glide.with(mContext)
                .load(it.coverThumbnailUrl)
                .placeholder(R.drawable.home_picture_book_placeholder)
                .transform(CornerTransform(10f, true, true, true, true))
                .into(bookCover)
            ename.text = it.ename
            cname.text = it.cname
            // Below 60 the value is shown with an "s" suffix, so 45 gives "45s". Otherwise it is
            // divided by 60 and shown with a "min" suffix.
            val readTime =  if (it.recommendTime < 60) {
                it.recommendTime.toString() + "s"
            } else {
                val time = it.recommendTime / 60
                time.toString() + "min"
            }
            // The formatted text gets both values from the word_reading_text resource, so the span
            // indexes below depend on that resource's wording.
            val readPart = mContext.getString(R.string.word_reading_text, it.wordCount, readTime)
            val stringBuilder = SpannableStringBuilder(readPart)
            //单独给读本的字数设置颜色
            val wordsOneColor = ForegroundColorSpan(mContext.resources.getColor(R.color.color4A4A4A))
            // The span runs from just after 量 up to 个 and covers the word count. If the resource
            // lacks either character, indexOf gives -1, the range is invalid and setSpan throws.
            stringBuilder.setSpan(wordsOneColor, readPart.indexOf("量") + 1, readPart.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            //单独给推荐时长设置颜色
            val minutesColor = ForegroundColorSpan(mContext.resources.getColor(R.color.color4A4A4A))
            // This span runs from just after 长 to the end of the text, which tints the time text
            // appended by the format.
            stringBuilder.setSpan(minutesColor, readPart.indexOf("长") + 1, readPart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            readingTime.text = stringBuilder
            // The holder's views are reused between binds, so tags from a previous book must be
            // removed before new ones are added.
            bookTag.removeAllViews()
            val list = ArrayList<String>()
            if (list.size > 0) {
                list.clear()
            }
            list.addAll(it.tags)
            val bookLevel = it.level
            // The level is inserted at index 0, so it shows before every tag. A null or empty
            // level adds no tag.
            if (!bookLevel.isNullOrEmpty()) {
                list.add(0, bookLevel)
            }

            for (s in list) {
                // Each tag gets its own inflated view. It is inflated without a parent and then
                // attached to bookTag.
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.tag_item_padding, null)
                val tag = view.findViewById<View>(R.id.tv_attr_tag) as TextView
                tag.setBackgroundResource(R.drawable.search_tag_around_corner_gray_stroke)

                tag.text = s
                bookTag?.setVerticalSpace(2) //设置行间距
                bookTag?.addView(view)
            }
        }


    }

}
