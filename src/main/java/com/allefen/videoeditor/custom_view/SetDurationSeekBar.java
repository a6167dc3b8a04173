/*
 * Draws a horizontal picker of ten numbered slots and lets the user choose one by touch. A thin
 * line crosses the view; slots before the current one are drawn in the highlight colour and later
 * ones in the disabled colour, and the current slot gets a larger ball with its number in white.
 * Touch DOWN and MOVE go through changePosition, which stores the slot, redraws and reports
 * changes to the listener, while UP reports the final slot.
 */
package com.allefen.videoeditor.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.allefen.videoeditor.R;
import com.allefen.videoeditor.utils.ScreenUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetDurationSeekBar extends View {
    /**
     * Null until setDurationChangeListener is called; every callback site checks for null, so
     * touches before then only move the slot.
     */
    @Nullable
    private DurationChangeListener durationChangeListener;
    /**
     * These sizes are unscaled until initAttrs multiplies them by the screen scale factor; the two
     * ball sizes are also halved there, so after construction they hold radii.
     */
    private float textSize = 12.0f;
    private float selectedTextSize = 14.0f;
    private float lineSize = 2.0f;
    private float miniBallSize = 10.0f;
    private float bigBallSize = 20.0f;
    private int disableColor = Color.parseColor("#BEBEBE");
    private int highlightColor = Color.parseColor("#FFAA4D");
    @NotNull
    private final Paint disablePaint = new Paint();
    @NotNull
    private final Paint highlightPaint = new Paint();
    @NotNull
    private final Paint selectedTextPaint = new Paint();
    /**
     * Selected slot, 1-based; touch input keeps it within 1 to 10, and it starts at 3.
     */
    private int currentPosition = 3;
    /**
     * Scratch bounds shared by getTextWidth and getTextHeight; each call overwrites it, so its
     * value holds only until the next measurement.
     */
    @NotNull
    private final Rect rect = new Rect();

    public SetDurationSeekBar(@Nullable Context context) {
        super(context);
        initAttrs(null);
    }

    public SetDurationSeekBar(@Nullable Context context, @NotNull AttributeSet attributes) {
        super(context, attributes);
        initAttrs(attributes);
    }

    public void reset() {
    }

    /**
     * Replaces any earlier listener; the functions receive the slot number on each change and on
     * release.
     */
    public final void setDurationChangeListener(@NotNull Function1<? super Integer, Unit> onChange, @NotNull Function1<? super Integer, Unit> onTouchUp) {
        this.durationChangeListener = new DurationListenerAdapter(onChange, onTouchUp);
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        // The full-width disabled line goes first so the highlight line covers its left part; the
        // selected number goes last so it sits on top of the big ball.
        drawDisableLine(canvas);
        drawHighlightLine(canvas);
        int position = this.currentPosition;
        // Slots 1 to position - 1 are highlighted with their labels; with position 3 that is slots
        // 1 and 2, and with position 1 the loop is skipped.
        if (1 < position) {
            int number = 1;
            while (true) {
                int next = number + 1;
                drawHighlightMiniBall(canvas, number);
                drawText(canvas, number, this.highlightPaint);
                if (next >= position) {
                    break;
                } else {
                    number = next;
                }
            }
        }
        drawBigBall(canvas, this.currentPosition);
        // Slots after the current one, up to 10, are disabled; with position 10 none are drawn.
        int disabledNumber = this.currentPosition + 1;
        if (disabledNumber <= 10) {
            while (true) {
                int next = disabledNumber + 1;
                drawDisableMiniBall(canvas, disabledNumber);
                drawText(canvas, disabledNumber, this.disablePaint);
                if (next > 10) {
                    break;
                } else {
                    disabledNumber = next;
                }
            }
        }
        drawSelectedText(canvas, this.currentPosition, this.selectedTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), getMeasuredDimensionHeight(View.MeasureSpec.getMode(heightMeasureSpec), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent motionEvent) {
        // Returning true keeps MOVE and UP events coming after DOWN.
        if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            changePosition(motionEvent.getX());
        } else if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            changePosition(motionEvent.getX());
        } else if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Release reports the current slot even if it did not change during the gesture.
            DurationChangeListener durationChangeListener = this.durationChangeListener;
            if (durationChangeListener != null) {
                durationChangeListener.onTouchUp(this.currentPosition);
            }
        }
        return true;
    }

    private final int getMeasuredDimensionHeight(int mode, int height) {
        // wrap_content (AT_MOST) gets a height built from the text size and both ball radii. At a scale factor of 1 this is 12 + 5 + 10 + 12 + 4 = 43.
        return mode == View.MeasureSpec.AT_MOST ? MathKt.roundToInt(this.textSize + this.miniBallSize + this.bigBallSize + 12 + 4) : height;
    }

    /**
     * Runs from both constructors before any drawing; sizes must be scaled before the paints copy
     * textSize and selectedTextSize, since the paints keep the values set here.
     */
    private final void initAttrs(AttributeSet attributeSet) {
        ScreenUtils screenUtils = ScreenUtils.INSTANCE;
        Context context = getContext();
        this.textSize = screenUtils.getScaleFactor(context) * this.textSize;
        this.selectedTextSize = screenUtils.getScaleFactor(context) * this.selectedTextSize;
        this.lineSize = screenUtils.getScaleFactor(context) * this.lineSize;
        this.miniBallSize = (screenUtils.getScaleFactor(context) * this.miniBallSize) / 2;
        this.bigBallSize = (screenUtils.getScaleFactor(context) * this.bigBallSize) / 2;
        Paint paint = this.disablePaint;
        paint.setColor(this.disableColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.textSize);
        paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.archivo_medium));
        Paint paint2 = this.highlightPaint;
        paint2.setColor(this.highlightColor);
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setTextSize(this.textSize);
        paint2.setTypeface(ResourcesCompat.getFont(getContext(), R.font.archivo_medium));
        Paint paint3 = this.selectedTextPaint;
        paint3.setColor(Color.WHITE);
        paint3.setAntiAlias(true);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setTextSize(this.selectedTextSize);
        paint3.setTypeface(ResourcesCompat.getFont(getContext(), R.font.archivo_medium));
    }

    private final void drawHighlightLine(Canvas canvas) {
        int position = this.currentPosition;
        // The highlight ends at the centre of the current slot, or at the right edge for slot 10.
        // With width 1000 and position 3: 50 + 100 * 2 = 250.
        float highlightEnd = position == 10 ? getWidth() : (getWidth() / 20.0f) + ((getWidth() / 10.0f) * (position - 1));
        if (canvas != null) {
            canvas.drawRect(0.0f, (getHeight() / 2.0f) - (this.lineSize / 2.0f), highlightEnd, (getHeight() / 2.0f) + (this.lineSize / 2.0f), this.highlightPaint);
        }
    }

    private final void drawDisableLine(Canvas canvas) {
        if (canvas != null) {
            canvas.drawRect(0.0f, (getHeight() / 2.0f) - (this.lineSize / 2.0f), getWidth(), (getHeight() / 2.0f) + (this.lineSize / 2.0f), this.disablePaint);
        }
    }

    private final void drawHighlightMiniBall(Canvas canvas, int number) {
        if (canvas != null) {
            // Slot centre: with width 1000, slot 1 is at 50 and slot 10 at 950; balls sit on the
            // vertical middle of the view.
            canvas.drawCircle((getWidth() / 20.0f) + ((getWidth() / 10.0f) * (number - 1)), getHeight() / 2.0f, this.miniBallSize, this.highlightPaint);
        }
    }

    private final void drawDisableMiniBall(Canvas canvas, int number) {
        if (canvas != null) {
            canvas.drawCircle((getWidth() / 20.0f) + ((getWidth() / 10.0f) * (number - 1)), getHeight() / 2.0f, this.miniBallSize, this.disablePaint);
        }
    }

    private final void drawBigBall(Canvas canvas, int number) {
        if (canvas != null) {
            canvas.drawCircle((getWidth() / 20.0f) + ((getWidth() / 10.0f) * (number - 1)), getHeight() / 2.0f, this.bigBallSize, this.highlightPaint);
        }
    }

    private final void drawText(Canvas canvas, int number, Paint paint) {
        // The label is centred on the slot by subtracting half its measured width, then shifted 2
        // further left; its baseline is 4 plus the text height, which places it along the top of
        // the view, above the line.
        float width = ((((getWidth() / 20.0f) + ((getWidth() / 10.0f) * (number - 1))) - 2) - (getTextWidth(String.valueOf(number), paint) / 2.0f));
        if (canvas != null) {
            canvas.drawText(String.valueOf(number), width, 4 + getTextHeight(String.valueOf(number), paint), paint);
        }
    }

    private final void drawSelectedText(Canvas canvas, int number, Paint paint) {
        float width = (((getWidth() / 20.0f) + ((getWidth() / 10.0f) * (number - 1))) - 2) - (getTextWidth(String.valueOf(number), paint) / 2.0f);
        if (canvas != null) {
            // Unlike the other labels, the selected number is vertically centred on the line, with
            // its baseline at mid-height plus half the text height, so it sits inside the big
            // ball.
            canvas.drawText(String.valueOf(number), width, (getHeight() / 2.0f) + (getTextHeight(String.valueOf(number), paint) / 2.0f), paint);
        }
    }

    private final float getTextWidth(String str, Paint paint) {
        paint.getTextBounds(str, 0, str.length(), this.rect);
        return this.rect.width();
    }

    private final float getTextHeight(String str, Paint paint) {
        paint.getTextBounds(str, 0, str.length(), this.rect);
        return this.rect.height();
    }

    // Ten slots across the width; slot n is centred at width / 20 + (n - 1) * width / 10.
    private final void changePosition(float x) {
        // x is from the view's left edge. For example, with a width of 1000 and x 260:
        // (260 - 50) / 100 = 2.1, which rounds to index 2 and gives position 3.
        int index = MathKt.roundToInt((x - getWidth() / 20.0f) / (getWidth() / 10.0f));
        // Touches left of slot 1 give negative indices, which are clamped so the position is at
        // least 1.
        if (index < 0) {
            index = 0;
        }
        int position = index + 1;
        // The lower bound always holds here, so this only caps touches past the right edge: x 2000
        // on width 1000 gives index 20, position 21, capped to 10.
        if (position >= 1) {
            position = position > 10 ? 10 : position;
        }
        // onChange fires only when the slot actually changes, so dragging within one slot reports
        // nothing, yet the view still redraws on every call.
        if (position != this.currentPosition) {
            DurationChangeListener durationChangeListener = this.durationChangeListener;
            if (durationChangeListener != null) {
                durationChangeListener.onChange(position);
            }
        }
        this.currentPosition = position;
        invalidate();
    }

    public final void setCurrentDuration(int duration) {
        // Sets the slot from code without calling the listener, and redraws only when the value
        // differs.
        if (this.currentPosition != duration) {
            this.currentPosition = duration;
            invalidate();
        }
    }

    /**
     * onChange is called on DOWN or MOVE when the slot changes; onTouchUp is called on release
     * with the final slot.
     */
    public interface DurationChangeListener {
        void onChange(int position);

        void onTouchUp(int position);
    }
}
