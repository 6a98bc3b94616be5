package com.minobex.readingjourney.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.minobex.readingjourney.R

class RatingView(context: Context?, attrs: AttributeSet? = null) : View(context, attrs) {
    //星星的高度
    private var starHeight = 0

    //星星的宽度
    private var starWidth = 0

    //星星的图片
    private val starBitmap: Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.results_star_icon)

    //星星的数量
    private var startNumber = 1

    //画笔
    private val gradePaint: Paint = Paint()

    init {
        gradePaint.isAntiAlias = true
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        starHeight = starBitmap.height
        starWidth = starBitmap.width
        // The result of super.onMeasure is replaced. Width is stars times bitmap width plus the 5 px
        // gap drawn after each; height is one bitmap.
        setMeasuredDimension(startNumber * (starWidth + 5), starHeight)
    }

    override fun onDraw(canvas: Canvas) {
        // Star i is drawn at x = i * (starWidth + 5). With a 20 px bitmap, the stars start at 0,
        // 25 and 50.
        for (i in 0 until startNumber) canvas.drawBitmap(starBitmap, starWidth * i + i * 5f, 0f, null)
    }

    fun setStartNumber(startNumber: Int) {
        this.startNumber = startNumber
        // The width depends on the count, so the view is measured again, then redrawn.
        requestLayout()
        postInvalidate()
    }
}
