/*
 * A plain holder whose only mutable state is isSelected, false at first.
 */
package com.allefen.videoeditor.model

/**
 * A My Studio row: a video (path, date in ms, duration in ms), a date header (empty path) or an
 * ad slot (path "ads").
 */
class VideoItem(val path: String, val date: Long, val duration: Long) {
    var isSelected: Boolean = false
}
