/*
 * Stacks header, refreshable view and footer top to bottom, with negative padding so the two
 * loading layouts sit outside the visible area and scrolling this view brings one in.
 * onInterceptTouchEvent decides whether a mostly vertical move past the touch slop, at the child's
 * top or end, starts a pull, and records which end in mCurrentMode. onTouchEvent then scrolls by
 * half the finger's travel and moves the state among RESET, PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. On release it either enters REFRESHING and calls the refresh listener, or
 * animates back; the caller ends a refresh with onRefreshComplete. Every state change goes to the
 * active end's loading layout and to the pull-event listener.
 */
package com.galdarix.teapotParty.view.pulltorefresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout of header, refreshable view and footer. The header and footer sit just
 * outside the bounds; pulling down at the top (or up at the end) scrolls one of them in, and letting
 * go past its height calls the refresh listener. Children inflated into it go to the refreshable
 * view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * BOTH passes both checks; PULL_FROM_START allows only the header and PULL_FROM_END only
         * the footer.
         */
        boolean showHeader() {
            return this != PULL_FROM_END;
        }

        boolean showFooter() {
            return this != PULL_FROM_START;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * Finger travel is divided by this, so a 240 px drag scrolls 120 px.
     */
    private static final float FRICTION = 2.0f;

    protected final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * 60 dp in pixels: the height of both loading layouts and the scroll distance that arms a
     * refresh. At density 2 it is 120 px.
     */
    private final int mLoadingHeight;
    private final int mTouchSlop;
    /**
     * mMode is which ends may be pulled. mCurrentMode is the end of the pull in progress, or of
     * the last one, and picks the layout that setState updates.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mShowViewWhileRefreshing = true;
    private boolean mIsBeingDragged;
    /**
     * mInitialY is moved to the point where a drag is recognised, so the scroll starts from zero
     * instead of jumping by the slop.
     */
    private float mInitialY, mInitialX;
    /**
     * Kept so a new scroll animation can cancel one still running.
     */
    private ObjectAnimator mAnimator;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Runs inside this constructor, before a subclass's own field initialisers, so an
        // implementation can rely only on its arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        // super.addView is needed because this class's addView sends children into the refreshable
        // view.
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Height 0 with weight 1 gives the refreshable view all the height the two fixed-height
        // layouts leave.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // header and footer just outside the bounds, the refreshable view filling them
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Children added to this layout, from XML or code, go into the refreshable view, which must
     * therefore be a ViewGroup for the cast to hold.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    /**
     * Takes effect at the next pull; a pull in progress keeps its mCurrentMode.
     */
    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * The proxy forwards each call to the chosen layouts; with both flags false, every call does
     * nothing.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final LoadingLayout start = includeStart ? mHeaderLayout : null;
        final LoadingLayout end = includeEnd ? mFooterLayout : null;
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (start != null) start.setPullLabel(label);
                if (end != null) end.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (start != null) start.setRefreshingLabel(label);
                if (end != null) end.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (start != null) start.setReleaseLabel(label);
                if (end != null) end.setReleaseLabel(label);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (start != null) start.setLastUpdatedLabel(label);
                if (end != null) end.setLastUpdatedLabel(label);
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                if (start != null) start.setLoadingDrawable(drawable);
                if (end != null) end.setLoadingDrawable(drawable);
            }

            @Override
            public void hideAllViews() {
                if (start != null) start.hideAllViews();
                if (end != null) end.hideAllViews();
            }

            @Override
            public void showInvisibleViews() {
                if (start != null) start.showInvisibleViews();
                if (end != null) end.showInvisibleViews();
            }
        };
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final void setShowViewWhileRefreshing(boolean showView) {
        mShowViewWhileRefreshing = showView;
    }

    /** True while the header is pulled in or refreshing. */
    public boolean isShownHeader() {
        return mState != State.RESET && mCurrentMode == Mode.PULL_FROM_START;
    }

    /** True while the footer is pulled in or refreshing. */
    public boolean isShownFooter() {
        return mState != State.RESET && mCurrentMode == Mode.PULL_FROM_END;
    }

    /**
     * Does nothing when already RESET. Otherwise it puts the current end's layout back to its pull
     * label and animates the scroll to 0.
     */
    public final void onRefreshComplete() {
        if (mState != State.RESET) {
            setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    private void setState(State state) {
        mState = state;
        (mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout).setState(state);
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
        }
    }

    private void smoothScrollTo(int y) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Animates the scrollY property over 200 ms from the present scroll to y.
        mAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(200);
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, no touch is intercepted, so the child keeps scrolling normally.
        if (mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mInitialX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // A pull needs a move past the slop that is more vertical than horizontal. With
                // slop 16, dy 20 and dx 5 qualifies, but dy 20 and dx 25 does not.
                if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop
                        && Math.abs(dy) > Math.abs(event.getX() - mInitialX)) {
                    // canScrollVertically(-1) is false when the child is at its top, so pulling
                    // down there reveals the header; direction 1 is the bottom, for the footer.
                    if (dy > 0 && mMode.showHeader() && !mRefreshableView.canScrollVertically(-1)) {
                        mCurrentMode = Mode.PULL_FROM_START;
                        mIsBeingDragged = true;
                    } else if (dy < 0 && mMode.showFooter() && !mRefreshableView.canScrollVertically(1)) {
                        mCurrentMode = Mode.PULL_FROM_END;
                        mIsBeingDragged = true;
                    }
                    // Reset even when neither end accepted the move, so a later move must pass the
                    // slop again, measured from here.
                    mInitialY = event.getY();
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) {
            // no child took the touch: its moves come here without passing the intercept
            onInterceptTouchEvent(event);
            if (!mIsBeingDragged) {
                // With no pull under way the touch is still consumed, so later moves of the
                // gesture keep reaching here; during a refresh it is declined.
                return mState != State.REFRESHING;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // Header pulls give scrollY ≤ 0 and footer pulls ≥ 0, so moving back past the
                // start clamps at 0. For a header pull, dy 300 gives round(-150) = -150.
                int scroll = mCurrentMode == Mode.PULL_FROM_START
                        ? Math.min(0, Math.round(-dy / FRICTION)) : Math.max(0, Math.round(-dy / FRICTION));
                scrollTo(0, scroll);
                // With mLoadingHeight 120, |scroll| 150 gives RELEASE_TO_REFRESH, 60 gives
                // PULL_TO_REFRESH and 0 gives RESET.
                State state = Math.abs(scroll) >= mLoadingHeight ? State.RELEASE_TO_REFRESH
                        : scroll != 0 ? State.PULL_TO_REFRESH : State.RESET;
                // Only changes are passed on, so listeners are not called on every move.
                if (state != mState) {
                    setState(state);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release, so a cancelled gesture past the threshold still
            // refreshes.
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mState == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                    int y = mCurrentMode == Mode.PULL_FROM_START ? -mLoadingHeight : mLoadingHeight;
                    // Parks the loading layout fully in view during the refresh, or scrolls it
                    // away at once when setShowViewWhileRefreshing(false) was called.
                    smoothScrollTo(mShowViewWhileRefreshing ? y : 0);
                    if (mOnRefreshListener != null) {
                        // The state is already REFRESHING here, so a listener that calls
                        // onRefreshComplete right away resets it.
                        mOnRefreshListener.onRefresh(this);
                    }
                } else {
                    if (mState != State.RESET) {
                        setState(State.RESET);
                    }
                    smoothScrollTo(0);
                }
                return true;
        }
        return true;
    }
}
