/*
 * Turns a count of seconds into clock text.
 */
package com.allefen.videoeditor.utils

object DurationFormatter {

    /**
     * Seconds as mm:ss, or h:mm:ss from one hour on.
     */
    fun formatDuration(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        // Negative input shows as zero. 3725 gives 1:02:05 and 125 gives 02:05.
        return if (s >= 3600) String.format("%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
        else String.format("%02d:%02d", s / 60, s % 60)
    }
}
