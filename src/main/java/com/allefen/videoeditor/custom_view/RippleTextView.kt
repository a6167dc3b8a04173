/*
 * Like RippleImageView for text: the layout's background becomes the content of a RippleDrawable,
 * in the RIPPLE_COLOR both views share.
 */
package com.allefen.videoeditor.custom_view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text button with a ripple over its background.
 */
class RippleTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        background = RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), background, null)
    }

    /**
     * Lets Kotlin callers pass a no-argument lambda instead of a listener.
     */
    fun setClick(click: () -> Unit) {
        setOnClickListener { click() }
    }

    companion object {
        /** Translucent white. */
        const val RIPPLE_COLOR = 0x55FFFFFF
    }
}
