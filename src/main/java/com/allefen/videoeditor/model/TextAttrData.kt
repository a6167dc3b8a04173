package com.allefen.videoeditor.model

import com.allefen.videoeditor.custom_view.StyledEditText

/**
 * The look of a text: what StyledEditText.setAttr puts back.
 */
data class TextAttrData(
    val text: String,
    val textColor: Int,
    val fontId: Int,
    val style: Int,
    val paintFlags: Int,
    val alignment: StyledEditText.Alignment
)
