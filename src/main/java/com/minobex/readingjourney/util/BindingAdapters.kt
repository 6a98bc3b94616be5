/*
 * Maps custom layout attributes to view setup for DataBinding: visibility switches, HTML text and
 * Glide image loading. Each top-level function is called by generated binding code when its bound
 * value changes, and none keeps state. bindImage builds one Glide request, adding each option only
 * when its attribute is set.
 */
package com.minobex.readingjourney.util

import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener

/**
 * DataBinding 自定义属性（BindingAdapter）。
 */

/** 可见性绑定：visibleUnless="@{condition}" — condition=true 时显示，否则隐藏 */
@BindingAdapter("visibleUnless")
fun bindVisibleUnless(view: View, visible: Boolean) {
    // true gives VISIBLE and false gives GONE, so a hidden view takes no layout space.
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

/** 可见性绑定：goneUnless="@{condition}" — condition=true 时隐藏 */
@BindingAdapter("goneUnless")
fun bindGoneUnless(view: View, gone: Boolean) {
    view.visibility = if (gone) View.GONE else View.VISIBLE
}

/** HTML 文本绑定：htmlText="@{htmlString}" */
@BindingAdapter("htmlText")
fun bindHtmlText(view: TextView, html: String) {
    // API 24 and later take the flag form of fromHtml; earlier devices use the single-argument
    // form.
    view.text = if (DensityUtils.isNougatOrLater())
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    else
        Html.fromHtml(html)
}

/** 图片 URL 绑定：imageUrl="@{url}" + imagePlaceholder + circleCropImage + crossFadeImage + overrideImageWidth/Height + imageLoadListener */
@BindingAdapter(
    value = [
        "imageUrl",
        "imagePlaceholder",
        "circleCropImage",
        "crossFadeImage",
        "overrideImageWidth",
        "overrideImageHeight",
        "imageLoadListener"
    ],
    requireAll = false
)
/**
 * With requireAll = false, any attribute left out of the layout arrives as its null or default
 * value.
 */
fun bindImage(
    imageView: ImageView,
    imageUrl: String?,
    placeholder: Int? = null,
    circleCrop: Boolean? = false,
    crossFade: Boolean? = false,
    overrideWidth: Int? = null,
    overrideHeight: Int? = null,
    listener: RequestListener<Drawable>?
) {
    // 有占位图时先显示占位图
    if (placeholder != null) {
        // Set even when imageUrl is null, so a missing URL still shows the placeholder.
        imageView.setImageResource(placeholder)
    }
    // A null URL starts no request, so the view keeps its previous image unless a placeholder was
    // set above.
    if (imageUrl != null) {
        var rm = Glide.with(imageView.context).load(imageUrl)
        if (placeholder != null) {
            rm = rm.placeholder(placeholder)
        }
        // 四角圆角变换
        rm.transform(CornerTransform(10f, true, true, true, true))
        if (circleCrop == true) {
            rm = rm.circleCrop()
        }
        if (crossFade == true) {
            rm = rm.transition(DrawableTransitionOptions.withCrossFade())
        }
        // Both sizes are needed; a width alone or a height alone is ignored.
        if (overrideWidth != null && overrideHeight != null) {
            rm = rm.override(overrideWidth, overrideHeight)
        }
        if (listener != null) {
            rm = rm.listener(listener)
        }
        rm.into(imageView)
    }
}
