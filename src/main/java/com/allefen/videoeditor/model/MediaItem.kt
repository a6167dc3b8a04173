/*
 * Copies date, type and duration from a MediaData, maps a null path to an empty string, and adds a
 * mutable count starting at 0; compareTo uses date alone, so equal dates compare as 0.
 */
package com.allefen.videoeditor.model

import com.allefen.videoeditor.data.MediaData
import com.allefen.videoeditor.enums.MediaType

/**
 * A picker row made from a MediaData; a header row has an empty path. Ordered by date.
 */
class MediaItem(mediaData: MediaData) : Comparable<MediaItem> {
    val path: String = mediaData.path ?: ""
    val date: Long = mediaData.date
    val type: MediaType? = mediaData.type
    val duration: Long = mediaData.duration
    var count: Int = 0

    override fun compareTo(other: MediaItem): Int = date.compareTo(other.date)
}
