/*
 * Draws a video seek bar: elapsed time on the left, total time on the right, a grey track between
 * them, a highlighted stretch from a start offset up to the current position, and a round handle.
 * Position is held as a percent (0 to 100) of the maximum duration, which the time labels read as
 * milliseconds. onDraw must run its steps in order, because the max-time label sets the track
 * bounds that the track, highlight and handle then read. Dragging on the track moves the handle
 * and reports through OnChangeListener, and playback updates via setCurrentDuration are ignored
 * while a drag is under way.
 */
package com.allefen.videoeditor.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.allefen.videoeditor.R;
import com.allefen.videoeditor.utils.ScreenUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoControllerView extends View {
    /**
     * Start offset in the same units as mMaxDuration; the highlight begins at this fraction of the
     * track.
     */
    private long mCurrentDuration;
    /**
     * Total duration; the labels divide it by 1000 to get whole seconds.
     */
    private float mMaxDuration;
    @Nullable
    private OnChangeListener onChangeListener;
    @NotNull
    private final Paint mTextPaint;
    @NotNull
    private final Paint mDisableLinePaint;
    @NotNull
    private final Paint mHighlightLinePaint;
    @NotNull
    private final Paint mWhiteBallPaint;
    @NotNull
    private final Paint mFullscreenIconPaint;
    private float mTextSize;
    private float mLineHeight;
    private float mBallRadius;
    private float mPadding;
    private float mDensity;
    /**
     * Space kept left of the track, measured in drawMaxTime from the max-time label rather than
     * from the current-time label.
     */
    private float mCurrentTimeTextWidth;
    /**
     * X of the max-time label; the track ends one padding before it.
     */
    private float mMaxTimeTextOffsetStart;
    /**
     * Track length in pixels, recomputed on every draw; the touch math divides by it.
     */
    private float mDistance;
    private float mBallCenterX;
    /**
     * Handle position as a percent; the setters and touch handlers clamp it to 0..100.
     */
    private float mCurrentProgress;
    /**
     * Set from a claimed down until the up or cancel, so playback ticks can't pull the handle away
     * from the finger.
     */
    private boolean mIsTouching;
    /**
     * Rebuilt on each draw to match the handle's circle.
     */
    @NotNull
    private final Region mBallControllerRegion;

    /**
     * onProgressChanged gets a percent while dragging; onSeekFinished gets a position in
     * mMaxDuration units on release.
     */
    public interface OnChangeListener {
        void onProgressChanged(float percent);

        void onSeekFinished(int position);
    }

    public VideoControllerView(@Nullable Context context) {
        super(context);
        this.mTextPaint = new Paint();
        this.mDisableLinePaint = new Paint();
        this.mHighlightLinePaint = new Paint();
        this.mWhiteBallPaint = new Paint();
        this.mFullscreenIconPaint = new Paint();
        this.mTextSize = 14.0f;
        this.mLineHeight = 2.0f;
        this.mBallRadius = 10.0f;
        this.mPadding = 12.0f;
        this.mDensity = 1.0f;
        this.mCurrentTimeTextWidth = 1.0f;
        this.mMaxTimeTextOffsetStart = 1.0f;
        this.mDistance = 1.0f;
        this.mBallControllerRegion = new Region();
        initAttrs(null);
    }

    /**
     * Turns the dp defaults into pixels by multiplying by density, so it must run only once per
     * instance or sizes would scale twice.
     */
    private final void initAttrs(AttributeSet attributeSet) {
        setBackgroundColor(Color.parseColor("#26000000"));
        ScreenUtils instance = ScreenUtils.INSTANCE;
        Context context = getContext();
        mDensity = instance.getDensity(context);
        mTextSize *= mDensity;
        mLineHeight *= mDensity;
        mBallRadius *= mDensity;
        mPadding *= mDensity;

        Paint paint = mTextPaint;
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        paint.setColor(Color.WHITE);
        paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.archivo_medium));
        // Set disable line paint
        paint = mDisableLinePaint;
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        paint.setColor(Color.parseColor("#cccccc"));

        // Set highlight line paint
        paint = mHighlightLinePaint;
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        paint.setColor(getContext().getResources().getColor(R.color.colorPrimary));

        // Set white ball paint
        paint = mWhiteBallPaint;
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        paint.setColor(Color.WHITE);
    }

    private final float getTextHeight(String str, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    private final float getTextWidth(String str, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.width();
    }

    private final void drawCurrentTime(Canvas canvas) {
        String str;
        // Example: max 120000 at 25 percent gives 30000, shown as 00:30.
        float currentTime = (mMaxDuration * mCurrentProgress) / 100f;
        try {
            // Kotlin's roundToLong throws on NaN, so a non-finite progress falls back to 00:00
            // instead of crashing the draw.
            str = convertSecToTimeString(MathKt.roundToLong(currentTime) / 1000);
        } catch (Exception unused) {
            str = convertSecToTimeString(0);
        }
        float textHeight = getTextHeight(str, mTextPaint);
        if (canvas != null) {
            // Baseline at the centre plus half the text height roughly centres the glyphs
            // vertically.
            canvas.drawText(str, mPadding, (getHeight() / 2f) + (textHeight / 2f), mTextPaint);
        }
    }

    private final void drawMaxTime(Canvas canvas) {
        String str;
        try {
            str = convertSecToTimeString(MathKt.roundToInt(mMaxDuration / 1000));
        } catch (Exception unused) {
            str = convertSecToTimeString(0);
        }
        // Runs before the null-canvas check so the layout fields are set even without drawing;
        // e.g. width 1000, padding 24, label 80 gives 872.
        mMaxTimeTextOffsetStart = (getWidth() - (2 * mPadding)) - getTextWidth(str, mTextPaint);
        mCurrentTimeTextWidth = getTextWidth(str, mTextPaint);
        float textHeight = getTextHeight(str, mTextPaint);
        if (canvas == null) {
            return;
        }
        canvas.drawText(str, mMaxTimeTextOffsetStart, (getHeight() / 2f) + (textHeight / 2f), mTextPaint);
    }

    private final void drawDisableLine(Canvas canvas) {
        float startPosition = 2 * mPadding + mCurrentTimeTextWidth;
        // Continuing the example: start 24*2+80=128, distance 872-24-128=720, so 50 percent puts
        // the handle at 488.
        mDistance = (mMaxTimeTextOffsetStart - mPadding) - startPosition;
        mBallCenterX = startPosition + ((mDistance * mCurrentProgress) / 100);
        RectF rectF = new RectF(startPosition, (getHeight() / 2f) - (mLineHeight / 2f), startPosition + mDistance, (getHeight() / 2f) + mLineHeight);
        if (canvas == null) {
            return;
        }
        canvas.drawRect(rectF, mDisableLinePaint);
    }

    private final void drawHighlightLine(Canvas canvas) {
        // Example: offset 30000 of 120000 gives 0.25, so the highlight starts a quarter of the way
        // along.
        float startFraction = mCurrentDuration / mMaxDuration;
        // When the handle is before the start offset, no highlight is drawn.
        if (mCurrentProgress / 100f < startFraction) {
            return;
        }
        float highlightStart = mPadding * 2 + mCurrentTimeTextWidth + (mDistance * startFraction);
        if (canvas == null) {
            return;
        }
        canvas.drawRect(highlightStart, (getHeight() / 2f) - (mLineHeight / 2f),
                highlightStart + (mDistance * ((mCurrentProgress / 100f) - startFraction)),
                (getHeight() / 2f) + mLineHeight,
                mHighlightLinePaint);
    }

    private final void drawBall(Canvas canvas) {
        Path path = new Path();
        path.addCircle(mBallCenterX, getHeight() / 2f, mBallRadius, Path.Direction.CW);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        Region region = mBallControllerRegion;
        // The region is clipped to the circle's rounded-down bounds so it holds exactly the
        // handle's pixels.
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        if (canvas == null) {
            return;
        }
        canvas.drawPath(path, mWhiteBallPaint);
    }

    /**
     * Moves the highlight start; the value is stored as given and only redrawn.
     */
    public final void changeStartPositionOffset(long startOffset) {
        mCurrentDuration = startOffset;
        invalidate();
    }

    /**
     * Pads only to two characters, so hours of 100 or more keep all their digits.
     */
    private final String zeroPrefix(String str) {
        if (str.length() < 2) {
            return Intrinsics.stringPlus("0", str);
        }
        return str;
    }

    private final String convertSecToTimeString(int seconds) {
        // Uses H:M:S from one hour up and M:S below, e.g. 3725 gives 01:02:05 and 65 gives 01:05.
        return seconds >= 3600 ? zeroPrefix(String.valueOf(seconds / 3600)) + ':' + zeroPrefix(String.valueOf((seconds % 3600) / 60)) + ':' + zeroPrefix(String.valueOf((seconds % 3600) % 60)) : zeroPrefix(String.valueOf((seconds % 3600) / 60)) + ':' + zeroPrefix(String.valueOf((seconds % 3600) % 60));
    }

    private final String convertSecToTimeString(long seconds) {
        return seconds >= 3600 ? zeroPrefix(String.valueOf(seconds / 3600)) + ':' + zeroPrefix(String.valueOf((seconds % 3600) / 60)) + ':' + zeroPrefix(String.valueOf((seconds % 3600) % 60)) : zeroPrefix(String.valueOf((seconds % 3600) / 60)) + ':' + zeroPrefix(String.valueOf((seconds % 3600) % 60));
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        drawCurrentTime(canvas);
        drawMaxTime(canvas);
        drawDisableLine(canvas);
        drawHighlightLine(canvas);
        drawBall(canvas);
    }

    private final void onMoveController(float x) {
        // Inverts the handle placement: with start 128 and distance 720, x 308 gives 25 percent.
        float progress = 100.0f * (x - (2 * mPadding + mCurrentTimeTextWidth)) / mDistance;
        if (progress <= 0.0f) {
            progress = 0.0f;
        } else if (progress >= 100.0f) {
            progress = 100.0f;
        }
        mCurrentProgress = progress;
        invalidate();
        OnChangeListener onChangeListener = this.onChangeListener;
        if (onChangeListener == null) {
            return;
        }
        onChangeListener.onProgressChanged(mCurrentProgress);
    }

    private final void onTouchUp(float x) {
        float progress = (x - (2 * mPadding + mCurrentTimeTextWidth)) * 100.0f / mDistance;
        if (progress <= 0.0f) {
            progress = 0.0f;
        } else if (progress >= 100.0f) {
            progress = 100.0f;
        }
        this.mCurrentProgress = progress;
        invalidate();
        OnChangeListener onChangeListener = this.onChangeListener;
        if (onChangeListener == null) {
            return;
        }
        // Reports the drop point in duration units, e.g. 25 percent of 120000 gives 30000.
        onChangeListener.onSeekFinished(MathKt.roundToInt((mMaxDuration * progress) / 100f));
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent motionEvent) {
        // A cancel is handled like an up, so it still ends in a seek.
        if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a down between the track's ends starts a drag.
            if (motionEvent.getX() < 2 * mPadding + mCurrentTimeTextWidth || motionEvent.getX() > mMaxTimeTextOffsetStart - mPadding) {
                // A touch off the track is not claimed, so its move and up never reach here.
                return false;
            }
            mIsTouching = true;
            onMoveController(motionEvent.getX());
            return true;
        } else {
            if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                onMoveController(motionEvent.getX());
                return true;
            } else if (!(motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP) && !(motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                return true;
            } else {
                // Seeks where the finger leaves, then clears the flag so playback updates apply
                // again.
                onTouchUp(motionEvent.getX());
                mIsTouching = false;
            }
        }
        return true;
    }

    public final void setCurrentDuration(int position) {
        // Skipped while dragging so the player's reported position does not fight the finger.
        if (mIsTouching) {
            return;
        }
        // Example: 60000 of 120000 gives 50. With a zero max a positive position gives infinity,
        // which clamps to 100.
        float progress = (position * 100) / mMaxDuration;
        if (progress <= 0.0f) {
            progress = 0.0f;
        } else if (progress >= 100.0f) {
            progress = 100.0f;
        }
        mCurrentProgress = progress;
        invalidate();
    }

    public final void setCurrentDuration(long position) {
        if (mIsTouching) {
            return;
        }
        float progress = (100 * position) / mMaxDuration;
        if (progress <= 0.0f) {
            progress = 0.0f;
        } else if (progress >= 100.0f) {
            progress = 100.0f;
        }
        mCurrentProgress = progress;
        invalidate();
    }

    public final void setMaxDuration(int maxDuration) {
        // Resets the handle to the start, since the old percent referred to the previous duration.
        mMaxDuration = maxDuration;
        mCurrentProgress = 0.0f;
        invalidate();
    }

    @Nullable
    public final OnChangeListener getOnChangeListener() {
        return onChangeListener;
    }

    public final void setOnChangeListener(@Nullable OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Moves the handle without calling the listener, unlike a drag.
     */
    public final void setProgress(float progress) {
        if (progress <= 0.0f) {
            progress = 0.0f;
        } else if (progress >= 100.0f) {
            progress = 100.0f;
        }
        this.mCurrentProgress = progress;
        invalidate();
    }

    /**
     * Same defaults as the one-argument constructor; initAttrs gets the attributes but does not
     * read them.
     */
    public VideoControllerView(@Nullable Context context, @NotNull AttributeSet attributes) {
        super(context, attributes);
        this.mTextPaint = new Paint();
        this.mDisableLinePaint = new Paint();
        this.mHighlightLinePaint = new Paint();
        this.mWhiteBallPaint = new Paint();
        this.mFullscreenIconPaint = new Paint();
        this.mTextSize = 14.0f;
        this.mLineHeight = 2.0f;
        this.mBallRadius = 10.0f;
        this.mPadding = 12.0f;
        this.mDensity = 1.0f;
        this.mCurrentTimeTextWidth = 1.0f;
        this.mMaxTimeTextOffsetStart = 1.0f;
        this.mDistance = 1.0f;
        this.mBallControllerRegion = new Region();
        initAttrs(attributes);
    }
}
