/*
 * loadVideo reads the duration and frame bitmaps, and onDraw lays the frames side by side over a
 * strip centred in the view, dims the parts outside the handles and draws the handles just outside
 * the kept range. Touch x is shifted into strip coordinates; a press grabs the nearer handle, each
 * move reports its time through onStartMoving or onEndMoving, and lifting or cancelling reports
 * the final time once through onStartMoved or onEndMoved.
 */
package com.allefen.videoeditor.custom_view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.allefen.videoeditor.R
import com.allefen.videoeditor.utils.MediaDurationHelper
import com.allefen.videoeditor.utils.ScreenUtils

/**
 * A strip of frames of the video, centred in the view, with a start and an end handle. A handle
 * at x pixels into the strip stands for x / stripWidth of the video's duration.
 */
class CropVideoTimeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnCropChangeListener {
        fun onStartMoving(time: Float)
        fun onStartMoved(time: Float)
        fun onEndMoving(time: Float)
        fun onEndMoved(time: Float)
    }

    private var listener: OnCropChangeListener? = null
    private val frames = ArrayList<Bitmap>()
    private var duration = 0L
    private var stripWidth = 0
    private var startX = 0f
    private var endX = 0f
    private var dragging = NONE

    private val handleWidth = 10 * ScreenUtils.getDensity(context)
    private val handlePaint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorPrimary) }
    private val dimPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.dim) }
    private val emptyPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.gray) }

    fun setOnChangeListener(listener: OnCropChangeListener?) {
        this.listener = listener
    }

    /**
     * Takes the video's duration and FRAME_COUNT frames spread over it; the handles go back to
     * the ends of a strip of the given width.
     */
    fun loadVideo(path: String, width: Int) {
        stripWidth = width
        startX = 0f
        endX = width.toFloat()
        duration = MediaDurationHelper.getDuration(path)
        frames.clear()
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            for (i in 0 until FRAME_COUNT) {
                // getFrameAtTime takes microseconds; frame i is at i/8 of duration × 1000, so with
                // duration 8000 frame 3 is at 3 000 000. A null frame is skipped, leaving a
                // shorter list.
                retriever.getFrameAtTime(duration * 1000 * i / FRAME_COUNT)?.let { frames.add(it) }
            }
        } catch (e: Exception) {
            // no frames: the strip is drawn empty
        } finally {
            retriever.release()
        }
        invalidate()
    }

    /**
     * The offset that centres the strip: a view 1000 px wide with an 800 px strip gives 100.
     */
    private fun stripLeft() = (width - stripWidth) / 2f

    /**
     * A linear map from pixels to duration: x 200 on an 800 px strip with duration 10000 gives
     * 2500; a zero-width strip gives 0 rather than dividing by zero.
     */
    private fun timeAt(x: Float): Float = if (stripWidth == 0) 0f else x / stripWidth * duration

    override fun onDraw(canvas: Canvas) {
        val left = stripLeft()
        val slot = stripWidth.toFloat() / FRAME_COUNT
        // The gray base shows in any slot no frame fills.
        canvas.drawRect(left, 0f, left + stripWidth, height.toFloat(), emptyPaint)
        frames.forEachIndexed { i, frame ->
            canvas.drawBitmap(frame, null, RectF(left + i * slot, 0f, left + (i + 1) * slot, height.toFloat()), null)
        }
        canvas.drawRect(left, 0f, left + startX, height.toFloat(), dimPaint)
        canvas.drawRect(left + endX, 0f, left + stripWidth, height.toFloat(), dimPaint)
        // The start handle sits left of startX and the end handle right of endX, so neither covers
        // the kept range.
        canvas.drawRect(left + startX - handleWidth, 0f, left + startX, height.toFloat(), handlePaint)
        canvas.drawRect(left + endX, 0f, left + endX + handleWidth, height.toFloat(), handlePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x - stripLeft()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Ties go to the start handle, so when the two meet only the start can be grabbed,
                // and it can then only move left.
                dragging = if (Math.abs(x - startX) <= Math.abs(x - endX)) START else END
                move(x)
            }
            MotionEvent.ACTION_MOVE -> move(x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                when (dragging) {
                    START -> listener?.onStartMoved(timeAt(startX))
                    END -> listener?.onEndMoved(timeAt(endX))
                }
                // With NONE, moves before the next press change nothing.
                dragging = NONE
            }
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true
    }

    /**
     * The start handle stays between the strip's left end and the end handle, the end handle
     * between the start handle and the strip's right end.
     */
    private fun move(x: Float) {
        when (dragging) {
            START -> {
                // coerceIn keeps 0 ≤ startX ≤ endX ≤ stripWidth: with endX 500, dragging start to
                // 620 stops it at 500.
                startX = x.coerceIn(0f, endX)
                listener?.onStartMoving(timeAt(startX))
            }
            END -> {
                endX = x.coerceIn(startX, stripWidth.toFloat())
                listener?.onEndMoving(timeAt(endX))
            }
        }
        invalidate()
    }

    companion object {
        private const val FRAME_COUNT = 8
        private const val NONE = 0
        private const val START = 1
        private const val END = 2
    }
}
