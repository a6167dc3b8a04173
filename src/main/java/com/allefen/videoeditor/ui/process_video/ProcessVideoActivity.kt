/*
 * Trims a video on request from another screen. initData reads the intent extras and runs trim on
 * a worker thread, then hands the outcome back to the main thread, where showResult or fail
 * updates the screen. trim parses the MP4 and snaps the requested range outward to the sync frames
 * of the first track that lists any. It then cuts every track by sample index, using the start
 * times from sampleTimes, and writes a new container. Any exception during trimming deletes the
 * partly written output and ends the screen with an error toast.
 */
package com.allefen.videoeditor.ui.process_video

import android.view.View
import android.widget.TextView
import com.allefen.videoeditor.R
import com.allefen.videoeditor.base.BaseActivity
import com.allefen.videoeditor.utils.StorageUtils
import org.mp4parser.muxer.Movie
import org.mp4parser.muxer.Track
import org.mp4parser.muxer.builder.DefaultMp4Builder
import org.mp4parser.muxer.container.mp4.MovieCreator
import org.mp4parser.muxer.tracks.ClippedTrack
import java.io.File
import java.io.FileOutputStream

/**
 * Does the work another screen asks for, away from the main thread, and shows its result. For
 * ACTION_TRIM it cuts the video at "path" from "startTime" to "endTime" (ms) into a new MP4 in the
 * studio folder, without re-encoding.
 */
class ProcessVideoActivity : BaseActivity() {

    override fun getContentResId(): Int = R.layout.activity_process_video

    override fun initViews() {}

    override fun initActions() {}

    override fun initData() {
        // A missing "action" extra reads as 0, which never equals ACTION_TRIM, so the screen
        // closes with an error.
        if (intent.getIntExtra("action", 0) != ACTION_TRIM) {
            fail(R.string.unknown_action)
            return
        }
        val path = intent.getStringExtra("path") ?: ""
        val startTime = intent.getIntExtra("startTime", 0)
        val endTime = intent.getIntExtra("endTime", 0)
        // Naming the output by the current time in ms gives successive trims separate files.
        val output = File(StorageUtils.getStudioDir(), "trim_${System.currentTimeMillis()}.mp4")
        Thread {
            val done = try {
                // Times arrive in ms and trim wants seconds, so 2500 ms becomes 2.5.
                trim(path, startTime / 1000.0, endTime / 1000.0, output)
                true
            } catch (e: Exception) {
                // Removes whatever part of the file was written before the failure.
                output.delete()
                false
            }
            // Views and toasts must be touched on the main thread, hence the hop back.
            runOnUiThread { if (done) showResult(output) else fail(R.string.cannot_read_video) }
        }.start()
    }

    private fun showResult(output: File) {
        findViewById<View>(R.id.progressProcess).visibility = View.GONE
        findViewById<TextView>(R.id.processStatus).text = getString(R.string.video_saved, output.name)
    }

    private fun fail(message: Int) {
        showToast(getString(message))
        finish()
    }

    /**
     * Keeps each track's samples from start to end (s). A video can only start on a sync frame,
     * so the range is first widened to the sync frames around it.
     */
    private fun trim(source: String, start: Double, end: Double, output: File) {
        val movie = MovieCreator.build(source)
        require(movie.tracks.isNotEmpty()) { "no tracks in $source" }
        var from = start
        var to = end
        movie.tracks.firstOrNull { it.syncSamples?.isNotEmpty() == true }?.let { track ->
            val timescale = track.trackMetaData.timescale.toDouble()
            // syncSamples holds 1-based sample numbers, so index i is looked up as i + 1.
            // binarySearch needs that array sorted ascending.
            val syncTimes = sampleTimes(track).filterIndexed { i, _ -> track.syncSamples.binarySearch(i + 1L) >= 0 }
                .map { it / timescale }
            // With sync frames at 0, 2 and 4 s, a start of 3 and an end of 3.5 give from 2 and to
            // 4. With no sync frame at or before start, from falls back to 0. With none at or
            // after end, end is kept.
            from = syncTimes.lastOrNull { it <= start } ?: 0.0
            to = syncTimes.firstOrNull { it >= end } ?: end
        }
        val clipped = Movie()
        for (track in movie.tracks) {
            val timescale = track.trackMetaData.timescale.toDouble()
            val times = sampleTimes(track)
            // Bounds are sample indexes, with last exclusive. Take timescale 1000 and samples
            // starting at 0, 500, 1000 and 1500. From 0.5 s and to 1.5 s then give first 1 and
            // last 3.
            val first = times.indexOfFirst { it >= Math.round(from * timescale) }.toLong()
            val last = times.indexOfLast { it < Math.round(to * timescale) }.toLong() + 1
            // Fails when no sample starts at or after from (first is -1) or when the range holds
            // no sample, as when to is 0.
            require(first in 0 until last) { "nothing between $start s and $end s" }
            clipped.addTrack(ClippedTrack(track, first, last))
        }
        // use closes the stream even when building or writing throws.
        FileOutputStream(output).use { DefaultMp4Builder().build(clipped).writeContainer(it.channel) }
    }

    /** When each sample starts, in the track's time units. */
    private fun sampleTimes(track: Track): List<Long> {
        var time = 0L
        // also returns time before the duration is added, so each entry is a start time. Durations
        // 512, 512, 512 give 0, 512, 1024.
        return track.sampleDurations.map { duration -> time.also { time += duration } }
    }

    companion object {
        const val ACTION_TRIM = 1004
    }
}
