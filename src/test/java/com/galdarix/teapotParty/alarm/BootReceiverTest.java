/*
 * Checks that a `BOOT_COMPLETED` broadcast schedules an `AlarmManager` alarm again for each saved
 * `AlermItem` whose status is 1, and none for an item whose status is -1. Items are stored through
 * LitePal by the `item` helper, which returns their ids. The test polls the main looper until two
 * alarms appear. It then requires each alarm's `PendingIntent` request code to be one of the
 * expected item ids and its trigger time to be 0:00 tomorrow.
 */
package com.galdarix.teapotParty.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    /**
     * Saves an item at minute 0 of the given hour, with total minutes hour * 60 (hour 1 gives 60).
     * It returns the saved id, which the test compares with the alarms' request codes.
     */
    private static int item(Alerm alerm, int hour, int status) {
        AlermItem item = new AlermItem(0, "茶" + hour, hour, 0, "", status, alerm, 0, hour * 60);
        item.save();
        return item.getId();
    }

    @Test
    public void afterABootEveryItemThatIsOnIsSetAgain() throws Exception {
        Alerm once = new Alerm();
        once.setAlermStatus(1);
        once.save();
        Alerm daily = new Alerm();
        daily.setAlermRepeat(127);
        daily.setAlermStatus(1);
        daily.save();
        // The expected set holds the two items at hour 0 with status 1, one under each alarm
        // group.
        Set<Integer> on = new HashSet<>(Arrays.asList(item(once, 0, 1), item(daily, 0, 1)));
        // This item's status is -1, so it must not get an alarm, which keeps the expected set at
        // two.
        item(daily, 1, -1);
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idles the main looper and sleeps 50 ms per round, for at most 100 rounds (about 5 s),
        // stopping once two alarms are scheduled.
        for (int i = 0; i < 100 && alarms.getScheduledAlarms().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The extra pause gives any unwanted third alarm time to appear before the sets are
        // compared.
        Thread.sleep(200);
        Set<Integer> set = new HashSet<>();
        // Midnight today has already passed when the test runs, so 0:00 is expected on the next
        // day. For example, a run at 14:20 on day 100 expects "101 0:0".
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Each alarm's request code is taken to be the id of the item it rings for.
            set.add(shadowOf(alarm.operation).getRequestCode());
            Calendar ring = Calendar.getInstance();
            ring.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR) + " 0:0", ring.get(Calendar.DAY_OF_YEAR) + " "
                    + ring.get(Calendar.HOUR_OF_DAY) + ":" + ring.get(Calendar.MINUTE));
        }
        // Set equality requires exactly the two items that are on: nothing for the off item and no
        // other id.
        assertEquals(on, set);
    }
}
