/*
 * A text sticker with id and text; only isSelected can change.
 */
package com.allefen.videoeditor.model

data class TextStickerAddedDataModel(val id: Int, val text: String, var isSelected: Boolean = false)
