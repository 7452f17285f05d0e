/*
 * Maps a 0..maxValue scale linearly onto the view's width, inset by one thumb radius at each end,
 * and draws the track, the selected slice and a playing marker. A touch is mapped back to a value.
 * ACTION_DOWN picks the nearer thumb, and later events move only that thumb, kept at least
 * progressMinDiff from the other. Each event reports both values to the listener. The setters
 * store values without clamping and just redraw.
 */
package com.torvovex.blurvideoandsquareblurvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal range slider from 0 to the max value: the slice between a left thumb (1) and a
 * right thumb (2), and a marker at the playing progress.
 */
public class VideoSliceSeekBarH extends View {

    public interface SeekBarChangeListener {
        void onSeekBarValueChanged(long leftThumb, long rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10 dp in pixels; it is also the inset that keeps both thumb circles inside the view.
     */
    private final float thumbRadius = 10 * getResources().getDisplayMetrics().density;
    private SeekBarChangeListener listener;
    private long maxValue = 100;
    private long leftProgress;
    private long rightProgress = 100;
    private long playingProgress;
    private int progressMinDiff;
    private int selectedThumb;
    /**
     * When true, touches are ignored and left unhandled.
     */
    private boolean sliceBlocked;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void refreshSlice() {
        invalidate();
    }

    public long getLeftProgress() {
        return leftProgress;
    }

    public long getRightProgress() {
        return rightProgress;
    }

    public void setLeftProgress(long leftProgress) {
        this.leftProgress = leftProgress;
        invalidate();
    }

    public void setRightProgress(long rightProgress) {
        this.rightProgress = rightProgress;
        invalidate();
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setPlayingProgress(long playingProgress) {
        this.playingProgress = playingProgress;
        invalidate();
    }

    /** 1 for the left thumb, 2 for the right one, 0 before any touch. */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    private float toX(long value) {
        // Example: width 300, radius 20, max 10000: value 5000 gives 20 + 260 × 5000 / 10000 =
        // 150. Math.max keeps a zero max from dividing by zero.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / Math.max(maxValue, 1);
    }

    private long toValue(float x) {
        long value = (long) ((x - thumbRadius) * maxValue / (getWidth() - 2 * thumbRadius));
        // Clamped so touches past either end land on 0 or maxValue; x 150 in the same view gives
        // 5000.
        return Math.max(0, Math.min(maxValue, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(0), y, toX(maxValue), y, paint);
        paint.setColor(0xFFFF8F00);
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, thumbRadius, paint);
        canvas.drawCircle(right, y, thumbRadius, paint);
        paint.setColor(Color.BLACK);
        float playing = toX(playingProgress);
        canvas.drawLine(playing, 0, playing, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        long value = toValue(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Ties go to the left thumb, so when both thumbs share a value the left one is always
            // picked.
            selectedThumb = Math.abs(value - leftProgress) <= Math.abs(value - rightProgress) ? 1 : 2;
        }
        if (selectedThumb == 1) {
            leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
        } else {
            // Stops at leftProgress + progressMinDiff, so dragging the right thumb past the left
            // leaves them equal when the gap is 0.
            rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
        }
        if (listener != null) {
            // Called on every event, including down and up, even when nothing moved.
            listener.onSeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
        return true;
    }
}
