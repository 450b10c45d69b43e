/*
 * Fills a new, empty menu each time a row is swiped open.
 */
package com.galdarix.teapotParty.view.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
