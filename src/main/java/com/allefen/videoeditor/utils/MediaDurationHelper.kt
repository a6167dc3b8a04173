/*
 * Reads a media file's duration from its metadata with Android's MediaMetadataRetriever.
 */
package com.allefen.videoeditor.utils

import android.media.MediaMetadataRetriever

object MediaDurationHelper {

    /**
     * Duration in ms, 0 when the file can't be read or doesn't say.
     */
    fun getDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            // Sits in finally, so the retriever is released on success and on failure alike.
            retriever.release()
        }
    }
}
