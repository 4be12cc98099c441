/*
 * Draws a grey ring and a blue progress arc, and turns a touch into progress 0 to 99 from its
 * angle around the centre. onTouchEvent stores the progress before it calls the listener, so every
 * callback can read getProgress(). setProgress only stores the value and redraws, and never calls
 * the listener.
 */
package com.vallaza.wahyudi.simplemp3downloader3.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: a ring, and the arc of the progress (0 to 100) clockwise from the top. A touch
 * sets the progress from its angle.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 dp to pixels, so at density 2 the stroke is 24 px.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.GRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0x42, 0xA5, 0xF5));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        // The inset is the whole stroke width because the stroke is centred on the oval's edge,
        // and half of it would otherwise fall outside the view.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // An angle of -90 starts the arc at the top, and positive sweeps run clockwise; progress
        // 25 gives 360 * 25 / 100 = 90 degrees, a quarter of the ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // atan2(dx, -dy) measures the angle clockwise from straight up: a touch at the middle of
        // the right edge gives atan2(w/2, 0) = 90 degrees, and one at the left edge gives -90.
        double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Adding 360 and taking the remainder maps -180..180 onto 0..360, so -90 becomes 270 and
        // progress 75, while 90 gives 90 * 100 / 360 = 25.
        setProgress((int) ((degrees + 360) % 360 * 100 / 360));
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onStartTrackingTouch(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onProgressChanged(this, progress, true);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onStopTrackingTouch(this);
                    break;
            }
        }
        // Returning true claims the whole gesture, so the later move and up events also reach this
        // view.
        return true;
    }
}
