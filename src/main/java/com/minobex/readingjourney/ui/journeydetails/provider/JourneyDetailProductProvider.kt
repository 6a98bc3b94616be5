/*
 * Renders one product row of the journey detail list. If the entity carries no data, the row is
 * hidden; otherwise the data is cast to ProductBean and the row gets its name, subtitle, price and
 * two cover images. The price is a sized spannable when isOnShelf is true; otherwise fixed text
 * replaces it and the button is hidden. Tapping the row sends the position and product id to
 * callBack.
 */
package com.minobex.readingjourney.ui.journeydetails.provider

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.ProductBean
import com.minobex.readingjourney.ui.journeydetails.JourneyDetailMultipleEntity
import com.minobex.readingjourney.ui.journeydetails.ProductCheckCallBack
import com.minobex.readingjourney.util.ImageLoader
import com.minobex.readingjourney.util.SpannableTextUtils

/**
 * 行程详情商品信息条目
 */
class JourneyDetailProductProvider(val callBack: ProductCheckCallBack?) :
    BaseItemProvider<JourneyDetailMultipleEntity, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, data: JourneyDetailMultipleEntity?, position: Int) {
        if (data?.data == null) {
            // Only the item view's visibility changes here; no other view is bound for an empty
            // entity.
            helper.itemView.visibility = View.GONE
        } else {
            // Entities of this view type must carry a ProductBean, or this cast throws
            // ClassCastException.
            val product = data?.data as ProductBean

            // The button is shown again on every bind because the off-shelf branch hides it and
            // the holder can be reused for another row.
            helper.setVisible(R.id.journeyDetailBtn, true)
            product?.let {
                val bookImg = helper.getView<ImageView>(R.id.thumbImg)
                val cornerImg = helper.getView<ImageView>(R.id.coverImg)
                helper.setText(R.id.productName, product.name)
                // A validity of 0 selects the format that takes only journeyBookTotal; any other
                // value selects the format that takes both the count and the validity.
                if (product.validity == 0) {
                    helper.setText(R.id.journeySubText,mContext.getString(R.string.journey_item_text1,product.journeyBookTotal))
                } else {
                    helper.setText(R.id.journeySubText,mContext.getString(R.string.journey_item_text,product.journeyBookTotal,product.validity))
                }
                // isOnShelf is forced non-null, so a null value throws here.
                if( data?.isOnShelf!!){
                    val priceUnit = "￥" + SpannableTextUtils.formatPrice(product.price)
                    val sp = SpannableStringBuilder(priceUnit)
                    // formatPrice's output must contain a dot, or dotIndex is -1 and setSpan throws. For
                    // "￥12.50", the dot is at 3, so "￥" (0–1) and ".50" (3–6) are drawn at 28px
                    // while "12" keeps the view's size.
                    val dotIndex = priceUnit.indexOf(".")
                    sp.setSpan(
                        AbsoluteSizeSpan(28),
                        0,
                        1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    sp.setSpan(
                        AbsoluteSizeSpan(28),
                        dotIndex,
                        priceUnit.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    helper.setText(R.id.journeyPrice, sp)
                    helper.setTypeface(R.id.journeyPrice, SpannableTextUtils.getDinTypeface(mContext))
                }else{
                    helper.setText(R.id.journeyPrice, "已下架")
                    // With false, setGone hides the button completely, so an off-shelf product
                    // shows no action.
                    helper.setGone(R.id.journeyDetailBtn,false)
                }

                // The first URL goes to coverImg and the second to thumbImg; swapping them swaps
                // the images.
                ImageLoader.loadImage(mContext, product.coverThumbnailUrl, cornerImg)
                ImageLoader.loadImage(mContext, product.coverThumbnailUrl1, bookImg)

                helper.itemView.setOnClickListener {
                    // A fresh listener replaces the old one on each bind. The callback is forced
                    // non-null, so a provider built with null fails only when a row is tapped.
                    callBack!!.productClick(position, product.id)
                }
            }
        }
    }

    override fun layout(): Int = R.layout.journey_detail_item_layout

    /**
     * 300 must match the type of the entities that hold products.
     */
    override fun viewType(): Int = 300
}
