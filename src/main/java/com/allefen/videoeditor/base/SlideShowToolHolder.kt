package com.allefen.videoeditor.base

import com.allefen.videoeditor.editor.tools.ToolType

import j.d.a.v0

/**
 * Adds no members of its own; all behaviour comes from v0.
 */
class SlideShowToolHolder:v0<ToolType>() {
}
