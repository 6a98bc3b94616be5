/*
 * Binds each banner page by loading its BannerBean's imgUrl into the holder's image view, using
 * the item view's context.
 */
package com.minobex.readingjourney.ui.home

import com.minobex.readingjourney.model.bean.BannerBean
import com.minobex.readingjourney.util.ImageLoader
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The home banner's pages: each banner's picture.
 */
class ImageNetAdapter(list: List<BannerBean>) : BannerImageAdapter<BannerBean>(list) {
    override fun onBindView(holder: BannerImageHolder, data: BannerBean, position: Int, size: Int) {
        ImageLoader.loadImage(holder.itemView.context, data.imgUrl, holder.imageView)
    }
}
