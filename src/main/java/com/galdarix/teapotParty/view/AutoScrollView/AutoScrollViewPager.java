/*
 * Turns a ViewPager's pages on a timer, driven by one self-reposting Runnable on the view's
 * message queue. startAutoScroll switches the timer on. schedule always removes a pending post
 * before adding one, so at most one step is queued at a time. A touch cancels the pending step on
 * down and reschedules it on up or cancel, so each interaction restarts the full interval.
 * Attaching to a window reschedules, and detaching removes the callback.
 */
package com.galdarix.teapotParty.view.AutoScrollView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that, once started, turns to the next page every interval (from the last back to
 * the first). A finger on it holds the turning until it is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Delay between page turns in milliseconds; setInterval takes effect from the next post.
     */
    private long mInterval = 1500;
    private boolean mAutoScroll;
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter or fewer than two pages nothing turns, but the runnable still
            // reposts itself.
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Steps to the next page with smooth scrolling; from the last page it jumps back
                // to 0 without animation. For example, with 3 pages at index 2, next is 3, which
                // is not < 3, so this calls setCurrentItem(0, false).
                setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
            }
            // Reposts itself unconditionally; the cycle continues until removeCallbacks, because
            // mAutoScroll is checked only in schedule.
            postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        schedule();
    }

    private void schedule() {
        removeCallbacks(mNextPage);
        if (mAutoScroll) {
            postDelayed(mNextPage, mInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mNextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes after reattaching only if startAutoScroll was called, since schedule checks
        // mAutoScroll.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }
}
