/*
 * Tracks one gesture at a time in mTouchState: NONE leaves it to ListView, SWIPE drags a row's
 * menu open, and MENU handles a touch made while a menu is open. A horizontal move past the slop
 * on a row builds that row's menu from the creator and slides the row left by the finger's travel,
 * clamped to the menu's total width. On release the menu snaps open if it is past half its width,
 * otherwise it closes. The menu is not a child view: dispatchDraw measures, lays out and draws it
 * in the gap the slid row leaves at the right edge. One row at most has a menu.
 */
package com.galdarix.teapotParty.view.swipemenulistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows slide left under a horizontal swipe to show the menu the creator builds
 * for them. A tap on a shown menu item tells the listener; any other touch closes the menu.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0, TOUCH_SWIPE = 1, TOUCH_MENU = 2;

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mTouchState;
    private float mDownX, mDownY;
    private int mTouchPosition;
    // the row showing a menu, the menu and how far it is slid in
    private int mOpenPosition = INVALID_POSITION;
    private SwipeMenu mMenu;
    private LinearLayout mMenuView;
    private int mMenuWidth;
    /**
     * Slide distance in pixels, kept between 0 and mMenuWidth.
     */
    private int mOffset;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
            // While a menu is open, every new touch is taken from the rows and handled as a menu
            // touch, so no row scrolls or clicks.
            mTouchState = mOpenPosition != INVALID_POSITION ? TOUCH_MENU : TOUCH_NONE;
            if (mTouchState == TOUCH_MENU) {
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE && isSwipe(ev)) {
                    mTouchState = TOUCH_SWIPE;
                    // Builds the menu for the row under the down point; isSwipe has already ruled
                    // out INVALID_POSITION.
                    openMenu(mTouchPosition);
                    // the row is no longer pressed or clicked
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mTouchState == TOUCH_SWIPE) {
                    // Leftward travel is positive: a touch down at x 400 that is now at 300 gives
                    // an offset of 100.
                    setOffset((int) (mDownX - ev.getX()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_SWIPE) {
                    // With items 100 and 120 wide the menu is 220 wide, so an offset of 111 snaps
                    // open and 110 closes.
                    if (mOffset > mMenuWidth / 2) {
                        setOffset(mMenuWidth);
                    } else {
                        closeMenu();
                    }
                } else if (mTouchState == TOUCH_MENU) {
                    // A cancel never clicks an item.
                    int index = ev.getActionMasked() == MotionEvent.ACTION_UP ? menuIndexAt(ev) : -1;
                    // The menu closes on a tap outside its items, when no listener is set, or when
                    // the listener returns false.
                    if (index < 0 || mOnMenuItemClickListener == null
                            || !mOnMenuItemClickListener.onMenuItemClick(mOpenPosition, mMenu, index)) {
                        closeMenu();
                    }
                }
                break;
        }
        // Swipe and menu touches are consumed here without ListView seeing them.
        return mTouchState != TOUCH_NONE || super.onTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // Counts only before a state is chosen, with a creator set and the down point on a row,
        // and only for a move that is more horizontal than vertical.
        return mTouchState == TOUCH_NONE && mMenuCreator != null && mTouchPosition != INVALID_POSITION
                && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    private void openMenu(int position) {
        mMenu = new SwipeMenu();
        mMenuCreator.create(mMenu);
        mMenuView = new LinearLayout(getContext());
        // The sum of the item widths, for example 100 + 120 = 220.
        mMenuWidth = 0;
        for (SwipeMenuItem item : mMenu.mItems) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            if (item.mBackground != 0) {
                tv.setBackgroundResource(item.mBackground);
            }
            tv.setText(item.mTitle);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.mTitleSize);
            tv.setTextColor(item.mTitleColor);
            // Widths are pixels; the height matches the row the menu is drawn beside.
            mMenuView.addView(tv, new LinearLayout.LayoutParams(item.mWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            mMenuWidth += item.mWidth;
        }
        mOpenPosition = position;
    }

    private void closeMenu() {
        mOpenPosition = INVALID_POSITION;
        mMenu = null;
        mMenuView = null;
        setOffset(0);
    }

    private void setOffset(int offset) {
        // Clamps into 0..mMenuWidth, so dragging right past the start, or left past the menu's
        // edge, stops there.
        mOffset = Math.max(0, Math.min(mMenuWidth, offset));
        applyOffset();
        invalidate();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i shows adapter position first-visible + i. Only the open row is shifted; all
            // other rows are put back at 0.
            getChildAt(i).setTranslationX(getFirstVisiblePosition() + i == mOpenPosition ? -mOffset : 0);
        }
    }

    private View openRow() {
        int i = mOpenPosition - getFirstVisiblePosition();
        // null when no menu is open or the open row is scrolled off screen.
        return mOpenPosition != INVALID_POSITION && i >= 0 && i < getChildCount() ? getChildAt(i) : null;
    }

    private int menuIndexAt(MotionEvent ev) {
        View row = openRow();
        // x is measured from the menu's left edge, at width minus offset. With width 480 and
        // offset 220, a tap at 300 gives x 40, inside the first 100 px item (index 0), and a tap
        // at 400 gives 140, which is index 1.
        float x = ev.getX() - (getWidth() - mOffset);
        // Touches left of the menu, or above or below the open row, hit no item.
        if (row == null || x < 0 || ev.getY() < row.getTop() || ev.getY() >= row.getBottom()) {
            return -1;
        }
        for (int i = 0, right = 0; i < mMenu.mItems.size(); i++) {
            right += mMenu.mItems.get(i).mWidth;
            if (x < right) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // rows are rebound to other positions: only the open one stays slid
        applyOffset();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View row = openRow();
        if (row != null && mOffset > 0) {
            // Measured and laid out on every draw because the menu has no parent to do this, and
            // it must match the row's current height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
            mMenuView.layout(0, 0, mMenuWidth, row.getHeight());
            canvas.save();
            // Draws into the gap at the right edge that the row's translation leaves.
            canvas.translate(getWidth() - mOffset, row.getTop());
            mMenuView.draw(canvas);
            canvas.restore();
        }
    }
}
