/*
 * Shows a pull header or footer as an icon beside a column of two texts: the state's label and an
 * optional last-updated line. The owning view calls setState as the pull moves. setState picks the
 * label for that state and runs the icon's animation only while refreshing. Each label and
 * drawable setter stores its value and re-applies the current state, so the change shows at once.
 */
package com.galdarix.teapotParty.view.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header or footer of a pull-to-refresh view: an icon, the state's label and the last-updated
 * line.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ImageView mImage;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;
    /**
     * RESET until the owner sets another state, so a new layout shows the pull label.
     */
    private PullToRefreshBase.State mState = PullToRefreshBase.State.RESET;

    LoadingLayout(Context context, boolean start) {
        super(context);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        addView(mImage);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        // GONE so an unset last-updated line takes no room.
        mSubLabel.setVisibility(GONE);
        texts.addView(mLabel);
        texts.addView(mSubLabel);
        addView(texts);
        // start picks the header's default texts, otherwise the footer's.
        mPullLabel = start ? "下拉可以刷新" : "上拉加载更多";
        mReleaseLabel = start ? "松开立即刷新" : "松开立即加载";
        mRefreshingLabel = start ? "正在刷新数据中…" : "正在加载数据中…";
        setState(mState);
    }

    void setState(PullToRefreshBase.State state) {
        mState = state;
        switch (state) {
            case RELEASE_TO_REFRESH:
                mLabel.setText(mReleaseLabel);
                break;
            case REFRESHING:
                mLabel.setText(mRefreshingLabel);
                break;
            // RESET and PULL_TO_REFRESH both show the pull label.
            default:
                mLabel.setText(mPullLabel);
                break;
        }
        Drawable d = mImage.getDrawable();
        // A null or non-animatable drawable is left as it is.
        if (d instanceof Animatable) {
            if (state == PullToRefreshBase.State.REFRESHING) {
                ((Animatable) d).start();
            } else {
                ((Animatable) d).stop();
            }
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        // Re-applying the state shows the new text at once when this label is the one on display.
        setState(mState);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        setState(mState);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        setState(mState);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // an empty line takes no room; a hidden one stays hidden until showInvisibleViews
        if (mSubLabel.getVisibility() != INVISIBLE) {
            mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        // Re-applying the state starts the new drawable's animation if a refresh is already
        // running.
        setState(mState);
    }

    @Override
    public void hideAllViews() {
        for (View v : new View[]{mImage, mLabel, mSubLabel}) {
            // Only VISIBLE views are hidden, so a GONE sub-label stays GONE, and
            // showInvisibleViews later brings back just these.
            if (v.getVisibility() == VISIBLE) {
                v.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void showInvisibleViews() {
        for (View v : new View[]{mImage, mLabel, mSubLabel}) {
            if (v.getVisibility() == INVISIBLE) {
                v.setVisibility(VISIBLE);
            }
        }
    }
}
