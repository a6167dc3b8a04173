/*
 * Four kinds of editor tool: theme, duration, text and sticker.
 */
package com.allefen.videoeditor.editor.tools

enum class ToolType { THEME, DURATION, TEXT, STICKER }
