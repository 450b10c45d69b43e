package com.galdarix.teapotParty.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind a swiped row, left to right.
 */
public class SwipeMenu {

    final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}
