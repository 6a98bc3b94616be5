/*
 * Binds a product row in the order confirmation list. If the entity holds a ProductBean, the row
 * gets the name, a subtitle chosen by validity, a formatted price and two cover images; if it
 * holds no item, the row collapses. The multi-type adapter sends view type 100 here, and convert
 * fills journey_detail_item_layout. The showPrice flag is fixed at construction and applies to
 * every row.
 */
package com.minobex.readingjourney.ui.order.provider

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.ProductBean
import com.minobex.readingjourney.ui.order.OrderConfirmMultipleEntity
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.ImageLoader
import com.minobex.readingjourney.util.SpannableTextUtils

class OrderConfirmItemProvider(val showPrice: Boolean) :
    BaseItemProvider<OrderConfirmMultipleEntity, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.journey_detail_item_layout
    }

    override fun viewType(): Int {
        return 100
    }

    override fun convert(helper: BaseViewHolder, data: OrderConfirmMultipleEntity?, position: Int) {
        // A row with no item is hidden instead of bound; a recycled hidden row shows again.
        if (data?.item == null) {
            helper.itemView.visibility = View.GONE
            return
        }
        helper.itemView.visibility = View.VISIBLE
        (data?.item as ProductBean)?.let { product ->
            val thumbImg = helper.getView<ImageView>(R.id.thumbImg)
            val coverImg = helper.getView<ImageView>(R.id.coverImg)
            helper.setText(R.id.productName, product.name)
            // Start margins are reset in code on every bind: 28dp for the thumbnail and 16dp for
            // the cover, each converted to pixels for the current density.
            val thumbParams = thumbImg.layoutParams as ConstraintLayout.LayoutParams
            thumbParams.marginStart = DensityUtils.dp2px(mContext, 28)
            thumbImg.layoutParams = thumbParams
            val coverParams = coverImg.layoutParams as ConstraintLayout.LayoutParams

            coverParams.marginStart = DensityUtils.dp2px(mContext, 16)
            coverImg.layoutParams = coverParams

            //journeySubText
            if (product.validity == 0) {
                helper.setText(
                    R.id.journeySubText,
                    mContext.getString(
                        R.string.journey_item_text1,
                        product.journeyBookTotal
                    )
                )
            } else {
                helper.setText(
                    R.id.journeySubText, mContext.getString(
                        R.string.journey_item_text,
                        product.journeyBookTotal, product.validity
                    )
                )
            }

            // The currency sign and the part from the decimal point onward get a 28px span. For a
            // string like ￥12.50, the ￥ and the .50 are sized apart from the integer digits 12.
            val sb = "￥${SpannableTextUtils.formatPrice(product.price)}"
            val ssb = SpannableStringBuilder(sb)
            ssb.setSpan(AbsoluteSizeSpan(28), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val dotIndex = sb.indexOf(".")

            ssb.setSpan(AbsoluteSizeSpan(28), dotIndex, sb.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // When showPrice is false the text is blank, but the DIN typeface is still applied.
            helper.setText(R.id.journeyPrice, if (showPrice) ssb else "")
                .setTypeface(R.id.journeyPrice, SpannableTextUtils.getDinTypeface(mContext))
            ImageLoader.loadImage(mContext, product.coverThumbnailUrl, coverImg)
            ImageLoader.loadImage(mContext, product.coverThumbnailUrl1, thumbImg)
        }
    }

}
