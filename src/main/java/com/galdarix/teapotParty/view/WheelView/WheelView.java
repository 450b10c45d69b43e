/*
 * Draws a vertical picker from the adapter's item views, painting them itself rather than holding
 * them as child views, shifted so the current item sits in the middle band. All scroll state is
 * one position, currentItem*itemHeight + offset; scrollTo clamps it and splits it back into the
 * nearest item and a leftover offset. A drag moves the position directly, and a fling runs a
 * Scroller stepped by a handler loop. On release, or at the end of a fling, settle scrolls the
 * leftover offset away, and then listeners hear that scrolling finished. Item views are cached per
 * index, and the first item's height serves as every item's height.
 */
package com.galdarix.teapotParty.view.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items with the current one in the middle between two lines.
 * Dragging or flinging turns it; when it stops it settles on the nearest item, which becomes the
 * current item, and its scrolling listeners hear that scrolling has finished.
 */
public class WheelView extends View {

    /**
     * Duration in milliseconds of the snap onto the nearest item.
     */
    private static final int SETTLE_DURATION = 400;
    /**
     * Delay in milliseconds between animation frames.
     */
    private static final int FRAME_DELAY = 10;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    // how far the wheel is turned past the current item, in pixels, towards later items
    private int offset;
    private int itemHeight;
    /**
     * scrolling is true from the first drag or fling until finishScrolling, so listeners get one
     * start and one finish per gesture. settling tells the animation loop whether the running
     * scroller is the snap or a fling.
     */
    private boolean scrolling;
    private boolean settling;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * Cached item views by index; only setViewAdapter clears them.
     */
    private final SparseArray<View> items = new SparseArray<View>();
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // Each frame advances the scroller and applies its y as the new position.
            scroller.computeScrollOffset();
            scrollTo(scroller.getCurrY());
            // When the scroller is done: after a snap, scrolling finishes; after a fling, settle
            // starts a snap, which runs this loop again with settling set.
            if (!scroller.isFinished()) {
                handler.postDelayed(this, FRAME_DELAY);
            } else if (settling) {
                finishScrolling();
            } else {
                settle();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or snap at once, leaving the wheel where it
                // is.
                handler.removeCallbacks(animation);
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the current y, so dragging the finger up
                // increases the position and brings later items into the middle.
                scrollTo(position() + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                settling = false;
                // The velocity is negated for the same reason; the fling is bounded between
                // position 0 and the last item.
                scroller.fling(0, position(), 0, (int) -velocityY, 0, 0, 0, maxPosition());
                handler.post(animation);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        items.clear();
        itemHeight = 0;
        // The adapter must not be null. The current index is kept inside the new adapter's range,
        // with an empty adapter giving 0, and the item height is reset so it is measured again
        // from the new first item.
        currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Ignored without an adapter or for an out-of-range index; the jump has no animation and
        // calls no listeners.
        if (viewAdapter != null && index >= 0 && index < viewAdapter.getItemsCount()) {
            currentItem = index;
            offset = 0;
            invalidate();
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int position() {
        return currentItem * getItemHeight() + offset;
    }

    /**
     * Position of the last item, e.g. 10 items 40px high give 360.
     */
    private int maxPosition() {
        return Math.max(0, viewAdapter.getItemsCount() - 1) * getItemHeight();
    }

    private void scrollTo(int position) {
        int h = getItemHeight();
        // Until an item has been measured there is no height to convert pixels into items, so the
        // call does nothing.
        if (h == 0) {
            return;
        }
        position = Math.max(0, Math.min(maxPosition(), position));
        // Rounds to the nearest item. With height 40, position 130 gives (130+20)/40 = 3 and
        // offset 10, and position 140 gives item 4 and offset -20.
        currentItem = (position + h / 2) / h;
        offset = position - currentItem * h;
        invalidate();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            // Iterates over a copy, so a listener may add listeners during the callback without
            // breaking the loop.
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void settle() {
        if (offset != 0) {
            settling = true;
            // Scrolls by -offset back onto currentItem; e.g. offset 10 scrolls from 130 to 120
            // over 400 ms.
            scroller.startScroll(0, position(), 0, -offset, SETTLE_DURATION);
            handler.post(animation);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        settling = false;
        // Listeners are told only if scrolling had started, so a tap without movement settles with
        // no listener calls.
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Once the finger moves, ancestors such as a ScrollView are asked not to intercept the
            // rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector has already handled this event, so a fling started by this up leaves the
        // scroller running and settles itself when it ends; only a plain release settles here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    private View itemView(int index) {
        View view = items.get(index);
        if (view == null) {
            // Views are made with no convertView and no parent, then measured and laid out here by
            // hand, because they are never added as children.
            view = viewAdapter.getItem(index, null, null);
            items.put(index, view);
        }
        // Remeasures when the wheel's width changes or the view asks for layout; before the wheel
        // has a width, items measure to their own width.
        if (view.getWidth() != getWidth() || view.isLayoutRequested()) {
            view.measure(getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                    : MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    private int getItemHeight() {
        if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // Only item 0 is measured, so every item is taken to be as tall as the first; a result
            // of 0 is measured again on the next call.
            itemHeight = itemView(0).getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the first item's width and visibleItems rows, e.g. items 40px high and 5
        // visible items give 200px.
        int w = viewAdapter != null && viewAdapter.getItemsCount() > 0 ? itemView(0).getMeasuredWidth() : 0;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getItemHeight();
        if (h == 0) {
            return;
        }
        // Upper edge of the middle band, e.g. a 200px view with 40px items gives 80.
        int top = (getHeight() - h) / 2;
        // Draws visibleItems/2+1 items on each side of the current one, one more than fits, so
        // partly shown items at the edges appear while the wheel turns.
        int first = Math.max(0, currentItem - visibleItems / 2 - 1);
        int last = Math.min(viewAdapter.getItemsCount() - 1, currentItem + visibleItems / 2 + 1);
        for (int i = first; i <= last; i++) {
            canvas.save();
            // Item i sits (i-currentItem) rows from the band, moved up by offset; e.g. item 4 with
            // current item 3 and offset 10 is drawn at 80+40-10 = 110.
            canvas.translate(0, top + (i - currentItem) * h - offset);
            itemView(i).draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
    }
}
