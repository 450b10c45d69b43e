/*
 * Covers two uses of the wheels. The first test feeds a synthetic drag to a WheelView on a 30 to
 * 80 numeric adapter and checks where it settles and which scroll events it sends. The second
 * drives DatePickerPopupWindow's wheels and scroll listeners by hand. It then checks that
 * getMinute equals the minutes from now to the time the hour and minute wheels show.
 */
package com.galdarix.teapotParty.view.WheelView;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The turning the temperature and time pickers read their choice from. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void dragSettlesOnNearestItemAndTellsScrollListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, Robolectric.buildAttributeSet().build());
        // Item 0 is 30, so index n shows 30 + n; index 3 gives "33", and the label adds "℃".
        NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 30, 80, "%02d");
        adapter.setLabel("℃");
        wheel.setViewAdapter(adapter);
        wheel.setVisibleItems(5);
        final List<String> events = new ArrayList<String>();
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finished " + w.getCurrentItem());
            }
        });
        // The exact width and unspecified height let the wheel pick its own height from the five
        // visible items.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        // h is one item's height, taken as a fifth of the wheel.
        float h = wheel.getHeight() / 5f;

        // the finger moves up 2.6 items, then rests before lifting: no fling
        long t = SystemClock.uptimeMillis();
        // The drag starts on the fifth visible row.
        float y0 = 4 * h;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // The first 10 moves climb evenly to 2.6 items; at i = 5, for example, y = y0 - 1.3h.
        // Moves 11 to 15 repeat the last y, so the finger rests for 100 ms before lifting at 320
        // ms.
        for (int i = 1; i <= 15; i++) {
            float y = y0 - 2.6f * h * Math.min(i, 10) / 10;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 100, y0 - 2.6f * h, 0));
        // A second of looper time lets the settling scroll finish and send its finished event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A drag of 2.6 items from item 0 settles on the nearest whole item, 3.
        assertEquals(3, wheel.getCurrentItem());
        assertEquals("[started, finished 3]", events.toString());
        assertEquals("33℃", adapter.getItemText(wheel.getCurrentItem()));
    }

    /**
     * Reads the private viewAdapter by reflection and parses the first two characters of the
     * current item's text. The wheels must therefore show two-digit numbers first, and any label
     * after them is dropped.
     */
    private static int shown(WheelView wheel) throws Exception {
        Field adapter = WheelView.class.getDeclaredField("viewAdapter");
        adapter.setAccessible(true);
        return Integer.parseInt(((NumericWheelAdapter) adapter.get(wheel)).getItemText(wheel.getCurrentItem()).toString().substring(0, 2));
    }

    @Test
    public void dateTimePickerCountsTheMinutesToTheTimeShownAfterTheDayTurnsBackToToday() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar now = Calendar.getInstance();
        DatePickerPopupWindow picker = new DatePickerPopupWindow(activity);
        // Each setCurrentItem is followed by a direct call to the matching listener, so the picker
        // reacts as it would after a finished scroll.
        picker.mDayWheel.setCurrentItem(1); // a later day, a later hour and a minute
        picker.dayScrollListener.onScrollingFinished(picker.mDayWheel);
        picker.mHourWheel.setCurrentItem(1);
        picker.hourScrollListener.onScrollingFinished(picker.mHourWheel);
        picker.mMinuteWheel.setCurrentItem(5);
        picker.mDayWheel.setCurrentItem(0); // back to today, the hour wheel left alone
        picker.dayScrollListener.onScrollingFinished(picker.mDayWheel);
        // The shown time in minutes since midnight.
        int shown = shown(picker.mHourWheel) * 60 + shown(picker.mMinuteWheel);
        // For example, wheels showing 14:35 with now at 14:07 must give 28.
        assertEquals(shown - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE), picker.getMinute());
    }
}
