/*
 * Clips the image's drawing to a rounded rectangle the size of the view, rebuilt on each draw so
 * size changes are followed.
 */
package com.allefen.videoeditor.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.allefen.videoeditor.utils.ScreenUtils

/**
 * An image view with rounded corners.
 */
class CornerImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * 8 times ScreenUtils.getDensity: if that returns 2, the corners are 16 px.
     */
    private val radius = 8 * ScreenUtils.getDensity(context)
    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        // save and restore keep the clip from reaching later drawing on this canvas.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
