/*
 * Drives a PullToRefreshListView in BOTH mode with synthetic vertical drags. A short pull down
 * must not refresh. A long pull down must call onRefresh with the header shown. After
 * onRefreshComplete and a return to scroll 0, a pull up must call it with the footer shown. The
 * test also checks that the list places one header row before the adapter's items.
 */
package com.galdarix.teapotParty.view.pulltorefresh;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pulls the list screens' refresh and load-more rest on. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Sends DOWN, then ten evenly spaced MOVE events 20 ms apart, then UP at toY, all at x = 100.
     * For drag(ptr, 100, 500), the moves fall at y = 140, 180, …, 500.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownAtTopRefreshesAndPullUpAtEndLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshListView ptr = new PullToRefreshListView(activity, Robolectric.buildAttributeSet().build());
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"});
        ptr.setAdapter(adapter);
        final List<String> calls = new ArrayList<String>();
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add(refreshView.isShownHeader() + "/" + refreshView.isShownFooter());
            }
        });
        ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 480, 800);

        // the callers subtract the one header row from click positions
        ListView list = (ListView) ptr.getChildAt(1);
        assertEquals("a", list.getItemAtPosition(1));

        // A 50 px pull must stay below the refresh threshold.
        drag(ptr, 100, 150);
        assertTrue(calls.isEmpty());
        // The looper time lets the short pull spring back before the next drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A 400 px pull down from the top refreshes; "true/false" means the header is shown and
        // the footer is not.
        drag(ptr, 100, 500);
        assertEquals("[true/false]", calls.toString());
        ptr.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scroll 0 confirms the header has been hidden again before the upward pull.
        assertEquals(0, ptr.getScrollY());
        // The 400 px pull up starts at the end of the three-row list, so it loads more with only
        // the footer shown.
        drag(ptr, 700, 300);
        assertEquals("[true/false, false/true]", calls.toString());
    }
}
