/*
 * A theme from themes.json; HomeActivity selects it by fileName.
 */
package com.allefen.videoeditor.data

data class ThemeModel(val name: String, val key: String, val fileName: String)
