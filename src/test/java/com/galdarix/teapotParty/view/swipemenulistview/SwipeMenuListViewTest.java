/*
 * Swipes the second row of a SwipeMenuListView left to open a one-item menu 100 px wide, then taps
 * inside the opened menu. The listener must receive the row position and menu index. Because it
 * returns false, the row must slide back to 0.
 */
package com.galdarix.teapotParty.view.swipemenulistview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The swipe-to-delete (unbind) the favourite and device lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    /**
     * Sends DOWN, five evenly spaced MOVE events 20 ms apart, then UP at x1 on one row height.
     * With x0 == x1 it acts as a tap with no horizontal travel.
     */
    private static void touch(View v, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void swipeShowsMenuAndTapOnItemTellsListener() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity, Robolectric.buildAttributeSet().build());
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"}));
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                item.setWidth(100);
                item.setTitle("删除");
                menu.addMenuItem(item);
            }
        });
        final List<String> clicks = new ArrayList<String>();
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicks.add(position + ":" + index);
                return false;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(1);
        // Touching at the row's vertical centre keeps every event on that row.
        float y = (row.getTop() + row.getBottom()) / 2f;

        // The 250 px swipe left stops the row at minus the menu width, not at the finger's
        // position.
        touch(list, 400, 150, y);
        assertEquals(-100f, row.getTranslationX(), 0);
        // x = 470 lies in the rightmost 100 px (380 to 480), where the opened menu sits, so the
        // tap hits item 0 of row 1.
        touch(list, 470, 470, y);
        assertEquals("[1:0]", clicks.toString());
        // the listener returned false: the menu closes
        assertEquals(0f, row.getTranslationX(), 0);
    }
}
