package com.galdarix.teapotParty.view.pulltorefresh;

import android.graphics.drawable.Drawable;

/**
 * The texts and icon a pull header or footer shows.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void hideAllViews();

    void showInvisibleViews();
}
