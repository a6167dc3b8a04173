/*
 * Wraps the background the layout gave into a RippleDrawable in RippleTextView's colour, so the
 * old background still draws under the touch ripple.
 */
package com.allefen.videoeditor.custom_view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image button with a ripple over its background.
 */
class RippleImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    init {
        // init runs after the superclass has applied the attributes, so background here is the
        // layout's.
        background = RippleDrawable(ColorStateList.valueOf(RippleTextView.RIPPLE_COLOR), background, null)
    }

    fun setInstanceClick(click: () -> Unit) {
        setOnClickListener { click() }
    }
}
