/*
 * Holds one swipe-menu item's look: background resource, width in pixels, title, title size and
 * colour. The list reads these fields directly when it builds the menu.
 */
package com.galdarix.teapotParty.view.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    final Context mContext;
    /**
     * 0 means no background is applied.
     */
    int mBackground;
    int mWidth;
    String mTitle;
    int mTitleSize;
    int mTitleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /** A drawable or colour resource id. */
    public void setBackground(int resId) {
        mBackground = resId;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** In sp. */
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }
}
