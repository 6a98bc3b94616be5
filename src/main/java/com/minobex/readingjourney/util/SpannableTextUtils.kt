/*
 * Text helpers for TextView content. One tints the first case-insensitive match of a substring.
 * One turns the links of an HTML string into colored, non-underlined click targets that pass their
 * URL to a callback. The others load a bundled typeface and format a float to two decimals. The
 * members share no state, and each call builds its result afresh.
 */
package com.minobex.readingjourney.util

import android.graphics.Color
import android.graphics.Typeface
import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import java.text.DecimalFormat
import java.util.Locale

object SpannableTextUtils {
    fun highlightText(
        wholeStr: String?,
        highlightStr: String,
        color: Int,
    ): SpannableStringBuilder? {
        val ssb = SpannableStringBuilder(wholeStr)
        // Both strings are lowercased with the default locale and only the first occurrence is
        // tinted; e.g. "Hello World" with "world" colors indices 6 to 11. If either string is
        // empty or there is no match, the builder is returned unstyled.
        if (!TextUtils.isEmpty(wholeStr) && !TextUtils.isEmpty(highlightStr)
            && wholeStr!!.lowercase(Locale.getDefault()).contains(
                highlightStr.lowercase(
                    Locale.getDefault()
                )
            )
        ) {
            val start: Int =
                wholeStr.lowercase(Locale.getDefault()).indexOf(
                    highlightStr.lowercase(
                        Locale.getDefault()
                    )
                )
            val end: Int = start + highlightStr.length
            ssb.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ssb
    }

    fun setClickUnderLineText(textview: TextView, htmlStr: String, onClick: (String) -> Unit) {
        // Delegates with a fixed hex color string as the link color.
        setClickUnderLineText(textview, "#455485", htmlStr, onClick)
    }


    fun setClickUnderLineText(
        textview: TextView,
        color: String,
        htmlStr: String,
        onClick: (String) -> Unit
    ) {
        val spanned = Html.fromHtml(htmlStr)
        // URLSpans are read from the parsed HTML before any clearing, so their start and end are
        // later taken from spanned, not ssb.
        val sps = spanned.getSpans(0, spanned.length, URLSpan::class.java)
        val ssb = SpannableStringBuilder(spanned)

        // Clearing drops every span the HTML produced, including bold and similar styling, so only
        // the new clickable spans remain.
        ssb.clearSpans();
        for (u in sps) {
            val urlSpan=object :ClickableSpan() {
                override fun onClick(widget: View) {
                    onClick(u.url)
                }


                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The color string is parsed on each draw, so an unparsable value throws at
                    // draw time rather than when this method is called.
                    ds.color = Color.parseColor(color)
                    ds.isUnderlineText = false
                }
            }
            ssb.setSpan(
                urlSpan,
                spanned.getSpanStart(u),
                spanned.getSpanEnd(u),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textview.text = ssb;
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpans.
        textview.movementMethod = LinkMovementMethod.getInstance();
    }

    fun getDinTypeface(context: Context): Typeface {
        // A new Typeface is created from the asset on every call; nothing is cached.
        val tf: Typeface =
            Typeface.createFromAsset(context.assets, "fonts/DIN-Num-Medium.ttf")
        return tf
    }

    /**
     * 格式化数据， 保留两位小数
     *
     * @param price
     * @return
     */
    fun formatPrice(price: Float): String {
        val format = "0.00"
        // The pattern always prints two fraction digits, e.g. 3.5f becomes "3.50", with
        // DecimalFormat's default HALF_EVEN rounding.
        val decimalFormat = DecimalFormat(format)
        return decimalFormat.format(price)
    }

}
