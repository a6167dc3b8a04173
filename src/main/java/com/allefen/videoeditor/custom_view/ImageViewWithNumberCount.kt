/*
 * Draws the normal image, then, when showCount was called and count is above zero, a filled circle
 * with the number in it. The count setter, showCount and hideCount each trigger a redraw;
 * isCountShown can be read from outside but changes only through those two methods.
 */
package com.allefen.videoeditor.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.allefen.videoeditor.R
import com.allefen.videoeditor.utils.ScreenUtils

/**
 * A thumbnail that can show, in a badge at its top right corner, how often it was picked.
 */
class ImageViewWithNumberCount(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    var count: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var isCountShown: Boolean = false
        private set

    private val density = ScreenUtils.getDensity(context)
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorPrimary)
    }
    private val numberPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 13 * density
    }

    fun showCount() {
        isCountShown = true
        invalidate()
    }

    fun hideCount() {
        isCountShown = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isCountShown || count <= 0) return
        val radius = 11 * density
        // The circle has radius 11 × density and touches the top and right edges, with its centre
        // at (width − r, r).
        val cx = width - radius
        canvas.drawCircle(cx, radius, radius, badgePaint)
        // ascent is negative, so subtracting half of descent + ascent centres the text: ascent −12
        // and descent 3 put the baseline 4.5 px below the centre.
        canvas.drawText(count.toString(), cx, radius - (numberPaint.descent() + numberPaint.ascent()) / 2, numberPaint)
    }
}
