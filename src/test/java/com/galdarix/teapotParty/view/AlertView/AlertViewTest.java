/*
 * Shows the same unbind alert twice in a plain Robolectric activity, pressing its cancel button
 * the first time and its other button the second. Each time, the alert must add exactly one view
 * to the content frame and remove it once the main looper has run. The listener's recorded
 * positions must come out in press order.
 */
package com.galdarix.teapotParty.view.AlertView;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The unbind confirmation of the device list: -1 for cancel, 0 for the first button. */
@RunWith(RobolectricTestRunner.class)
public class AlertViewTest {

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof test in the loop condition keeps leaf views from entering the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void buttonsTellTheirPositionsAndCloseTheAlert() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final List<Integer> clicks = new ArrayList<Integer>();
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                clicks.add(position);
            }
        };
        for (String button : new String[]{"取消", "确定"}) {
            new AlertView("设备解绑", "您确认要解绑该设备吗？", "取消", new String[]{"确定"}, null,
                    activity, AlertView.Style.Alert, listener).setCancelable(true).show();
            assertEquals(1, content.getChildCount());
            find(content, button).performClick();
            // Advancing the main looper's clock by a second runs whatever the alert posts while
            // closing before the child count is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(0, content.getChildCount());
        }
        assertEquals("[-1, 0]", clicks.toString());
    }
}
