/*
 * Draws a ring progress indicator: a faint full circle as the track, with a white arc over it
 * whose sweep is progress out of 100, starting at the top and running clockwise. setProgress
 * stores the value and requests a redraw.
 */
package com.galdarix.teapotParty.view.CircleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress out of 100.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStroke;
    private int mProgress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is 6dp thick; onDraw uses the same value to inset the oval.
        mStroke = 6 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStroke);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mStroke / 2;
        // Insets by half the stroke so the stroke, which is centred on the path, stays inside the
        // view's bounds; in a non-square view the ring becomes an oval.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(0x33FFFFFF);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        // -90 degrees is the top. The sweep is 360*progress/100 in float math, so progress 25
        // gives 90 degrees, a quarter ring.
        canvas.drawArc(mRect, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
