/*
 * Returns a new mutable list of fixed hex color strings on every call, so each caller may change
 * its own copy.
 */
package com.allefen.videoeditor.utils

object AppSettings {

    fun colorPalette(): ArrayList<String> = arrayListOf(
        "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
        "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548", "#9E9E9E"
    )
}
