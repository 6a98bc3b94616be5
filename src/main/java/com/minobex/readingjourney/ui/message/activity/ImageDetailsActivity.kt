/*
 * Displays one image whose URL comes from the intent extra "messageImageUrl", loading it with
 * Glide into the layout's detail image view, with a loading placeholder and an error image.
 * initData reads the options that initView assigns, so it must run after initView or the lateinit
 * access throws.
 */
package com.minobex.readingjourney.ui.message.activity

import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.base.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/ImageDetails")
class ImageDetailsActivity : BaseVMActivity<BaseViewModel>() {
    private lateinit var options: RequestOptions
    /**
     * Read from the intent on first access, and null when the extra is absent.
     */
    private val url by lazy {
        intent.getStringExtra("messageImageUrl")
    }

    override fun initViewModel(): BaseViewModel = getViewModel()

    override fun getLayoutResId(): Int {
       return R.layout.activity_image_detail_layout
    }

    override fun initView() {
        options = RequestOptions()
            .error(R.drawable.img_error)
            .placeholder(R.drawable.img_loading)
    }

    override fun initTitleBarTitle(): String {
       return  "图片详情"
    }

    override fun initData() {
        // With no URL, no request is made and the image view keeps whatever the layout gives it.
        if (url != null) {
            Glide.with(this)
                .load(url)
                .apply(options)
                .into(findViewById<ImageView>(R.id.detailImageView))
        }
    }
}
