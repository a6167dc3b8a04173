package com.allefen.videoeditor.base

import com.allefen.videoeditor.editor.tools.ToolType

import androidx.lifecycle.MutableLiveData

/**
 * Adds no members of its own; all behaviour comes from MutableLiveData.
 */
class SlideShowToolHolder:MutableLiveData<ToolType>() {
}
