/*
 * Implements a Glide bitmap transformation. It center-crops to the requested size, draws the crop
 * through a bitmap shader as a rounded rectangle, then repaints square patches over corners that
 * should stay sharp. The data class's generated toString lists every constructor value and feeds
 * the disk cache key, so different corner settings get separate cache entries.
 */
package com.minobex.readingjourney.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Crops the image to the target size and rounds the chosen corners by radius pixels.
 */
data class CornerTransform(
    private val radius: Float,
    private val leftTop: Boolean,
    private val rightTop: Boolean,
    private val leftBottom: Boolean,
    private val rightBottom: Boolean
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        // The shader paints the cropped pixels themselves, so any shape drawn with this paint
        // shows the image. The rounded rectangle leaves the corners outside its arcs unpainted in
        // the ARGB_8888 bitmap.
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // A corner left square is painted over the rounding.
        if (!leftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        // Example: on a 200x100 bitmap with radius 12, the right-top patch covers x from 188 to
        // 200 and y from 0 to 12.
        if (!rightTop) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (!leftBottom) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (!rightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(toString().toByteArray())
    }
}
