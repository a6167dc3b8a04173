/*
 * Keeps fontId, style and alignment in its own fields so textAttrData can report them along with
 * text, colour and paint flags, and setAttr puts such a snapshot back. Font and style both go
 * through applyTypeface, so changing one keeps the other.
 */
package com.allefen.videoeditor.custom_view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import com.allefen.videoeditor.model.TextAttrData

/**
 * The text being written, with its colour, font, style, decoration and alignment.
 */
class StyledEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    enum class Alignment { LEFT, CENTER, RIGHT }

    private var fontId = 0
    private var style = Typeface.NORMAL
    private var alignment = Alignment.CENTER

    init {
        // Drops the default edit-text background; the text starts white and centred.
        background = null
        setTextColor(Color.WHITE)
        applyAlignment(alignment)
    }

    val mainText: String
        get() = text?.toString() ?: ""

    val textAttrData: TextAttrData
        get() = TextAttrData(mainText, currentTextColor, fontId, style, paintFlags, alignment)

    fun applyTextColor(color: Int) {
        setTextColor(color)
    }

    fun applyFontFamily(fontId: Int) {
        this.fontId = fontId
        applyTypeface()
    }

    fun applyStyle(style: Int) {
        this.style = style
        applyTypeface()
    }

    /**
     * Turns a paint flag such as underline or strike-through on, or off when it is on.
     */
    fun applyDecoration(flag: Int) {
        // xor flips only the given bit, so calling it twice with STRIKE_THRU_TEXT_FLAG leaves
        // paintFlags as it was.
        paintFlags = paintFlags xor flag
    }

    fun applyAlignment(alignment: Alignment) {
        this.alignment = alignment
        gravity = when (alignment) {
            Alignment.LEFT -> Gravity.START or Gravity.CENTER_VERTICAL
            Alignment.CENTER -> Gravity.CENTER
            Alignment.RIGHT -> Gravity.END or Gravity.CENTER_VERTICAL
        }
    }

    fun setAttr(attr: TextAttrData) {
        setText(attr.text)
        setTextColor(attr.textColor)
        // Both are stored before a single applyTypeface call, so the typeface gets font and style
        // together.
        fontId = attr.fontId
        style = attr.style
        applyTypeface()
        paintFlags = attr.paintFlags
        applyAlignment(attr.alignment)
    }

    private fun applyTypeface() {
        // fontId 0 means no font was chosen, so the default typeface is used with the stored
        // style.
        val font = if (fontId != 0) ResourcesCompat.getFont(context, fontId) else Typeface.DEFAULT
        setTypeface(font, style)
    }
}
