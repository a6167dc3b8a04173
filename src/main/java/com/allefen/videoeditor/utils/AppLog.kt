/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.allefen.videoeditor.utils

import android.util.Log

object AppLog {
    private const val TAG = "VideoEditor"

    fun debug(message: String) {
        Log.d(TAG, message)
    }
}
