/*
 * Draws a page indicator: mCount dots of radius 3dp set 8dp apart, centred in the view. The dot at
 * mSelection is solid white and the rest are half-transparent white. setCount asks for a new
 * layout because the width depends on the count; setSelection only redraws.
 */
package com.galdarix.teapotParty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the selected one drawn solid.
 */
public class FlowIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private int mCount;
    private int mSelection;

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpace = 8 * density;
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    public void setSelection(int index) {
        mSelection = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted width is the padding plus count diameters plus count-1 gaps. For example, 3 dots
        // at density 2 give 3*12 + 2*16 = 68px plus padding; max keeps zero dots from producing a
        // negative gap. resolveSize lets the parent's spec cap or fix the result.
        int w = (int) (getPaddingLeft() + getPaddingRight() + mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpace);
        int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpace;
        // The dots are centred in the full view width, without regard to padding; x is the first
        // dot's centre, one radius in from the row's left edge.
        float x = (getWidth() - width) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            // A selection outside 0..count-1 leaves every dot dimmed.
            mPaint.setColor(i == mSelection ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * (2 * mRadius + mSpace), y, mRadius, mPaint);
        }
    }
}
