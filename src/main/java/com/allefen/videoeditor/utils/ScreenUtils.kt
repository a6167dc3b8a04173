/*
 * Reads display metrics for sizing layouts. They come from the given context's resources or, when
 * the context is null, from the system resources.
 */
package com.allefen.videoeditor.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

object ScreenUtils {

    fun getDensity(context: Context?): Float = metrics(context).density

    /**
     * Pixels in one dp.
     */
    fun dpToPx(context: Context?): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, metrics(context))

    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    /**
     * Screen width against a 360 dp wide reference screen at density 1.
     */
    fun getScaleFactor(context: Context?): Float = metrics(context).widthPixels / 360f

    /**
     * Share of the screen width that the square preview takes: the whole width on screens at
     * least twice as tall as wide, less on squatter ones so the controls below still fit.
     */
    fun getScale(): Float {
        // Uses the system display metrics rather than a context's, so no argument is needed.
        val display = Resources.getSystem().displayMetrics
        val ratio = display.heightPixels.toFloat() / display.widthPixels
        // A 1080 x 1920 screen gives a ratio of about 1.78 and a scale of 0.89. Ratios below 1
        // clamp to 0.5, and ratios of 2 or more clamp to 1.
        return (ratio / 2f).coerceIn(0.5f, 1f)
    }

    private fun metrics(context: Context?) =
        (context?.resources ?: Resources.getSystem()).displayMetrics
}
