package com.allefen.videoeditor.data

import com.allefen.videoeditor.enums.MediaType

/**
 * A media file on the device; a date alone makes a header row.
 */
data class MediaData @JvmOverloads constructor(
    val date: Long,
    val path: String? = null,
    val name: String? = null,
    val mimeType: String? = null,
    val folder: String? = null,
    val type: MediaType? = null,
    val duration: Long = 0L
)
