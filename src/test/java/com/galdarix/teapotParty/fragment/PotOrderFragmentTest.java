/*
 * Saves alarm items, signs in and opens the main screen's third tab. It then checks the next-alarm
 * button, the shake time window, the mode grid and the screen each shortcut opens. Stub servers
 * start before each test, and each test signs in with its own mobile number.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.ModeDetailActivity;
import com.galdarix.teapotParty.activity.ShakeActivity;
import com.galdarix.teapotParty.activity.order.AlermListActivity;
import com.galdarix.teapotParty.activity.order.CheckHealthActivity;
import com.galdarix.teapotParty.adapter.OrderModeListAdapter;
import com.galdarix.teapotParty.bean.AlermItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PotOrderFragmentTest {

    private final Device device = new Device();

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Switches to tab index 2 and waits 1500 ms, then returns the main activity so the tests can
     * click its views.
     */
    private Activity orderTab(String mobile) throws Exception {
        Activity main = device.startSignedIn(mobile);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        device.run(1500);
        return main;
    }

    /**
     * The last constructor argument is the time in minutes since midnight; for example, 23:59
     * gives 23 * 60 + 59 = 1439. The other arguments are fixed for every item.
     */
    private static void item(String name, int hour, int minute) {
        new AlermItem(0, name, hour, minute, "", 1, null, 0, hour * 60 + minute).save();
    }

    @Test
    public void orderTabShowsTheNextAlarmAndRecommendationsAndOpensItsShortcuts() throws Exception {
        // The two alarms sit at minute 0 and minute 1439, the two ends of the day, and the button
        // is expected to show the 23:59 one.
        item("早茶", 0, 0);
        item("晚茶", 23, 59);
        Activity main = orderTab("13711000001");
        assertEquals("晚茶：23:59", ((Button) main.findViewById(R.id.btn_order_lately)).getText().toString());
        // The expected window runs from one hour before to one hour after the current hour. For
        // example, h = 14 gives "13:00\n-\n15:00", h = 0 gives "00:00\n-\n01:00", and h = 23 gives
        // "22:00\n-\n00:00".
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals((h == 0 ? "00" : h - 1) + ":00\n-\n" + (h == 23 ? "00" : h + 1) + ":00",
                ((TextView) main.findViewById(R.id.textView_shake)).getText().toString());

        GridView grid = (GridView) main.findViewById(R.id.gv_mode);
        assertTrue(grid.getAdapter().getCount() > 0);
        OrderModeListAdapter modes = (OrderModeListAdapter) grid.getAdapter();
        // Clicks grid position 1 with id 1; the detail screen must receive that item's id as
        // extra_detail_id.
        grid.performItemClick(null, 1, 1);
        Activity detail = device.run(300);
        assertTrue(detail instanceof ModeDetailActivity);
        assertEquals(modes.getItem(1).getId(), detail.getIntent().getIntExtra("extra_detail_id", -1));
        device.back();

        // buttons and opened are parallel arrays, so the click on buttons[i] must start opened[i].
        int[] buttons = {R.id.btn_check_health, R.id.layout_shake, R.id.btn_order_lately};
        Class<?>[] opened = {CheckHealthActivity.class, ShakeActivity.class, AlermListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(opened[i], device.run(300).getClass());
            device.back();
        }
    }

    @Test
    public void withNoAlarmTheOrderTabShowsItsHint() throws Exception {
        // This test saves no alarm, and the button is expected to show its fixed hint instead of a
        // name and time.
        Activity main = orderTab("13711000002");
        assertEquals("设置预约", ((Button) main.findViewById(R.id.btn_order_lately)).getText().toString());
    }
}
