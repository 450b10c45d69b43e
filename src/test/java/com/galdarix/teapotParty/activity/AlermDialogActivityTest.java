/*
 * Checks an alarm from the moment it fires. set() saves an Alerm group and one AlermItem, then
 * schedules the item through AlarmUtil with the item's id as the request code. alarmOf() uses that
 * code to find the item's entry among the shadow AlarmManager's scheduled alarms. ring() fires
 * that entry, waits for AlermDialogActivity, and records the dialog's texts and the media player's
 * state before and after OK. The tests then check three outcomes: a one-shot item switches off, a
 * daily item is set for the next day, and under a Monday-first locale an item with no ring plays
 * the default alarm tone.
 */
package com.galdarix.teapotParty.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.order.AlermListActivity;
import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;
import com.galdarix.teapotParty.util.AlarmUtil;
import com.galdarix.teapotParty.util.AlarmUtilTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlermDialogActivityTest {

    private final Device device = new Device();
    private final Context app = RuntimeEnvironment.getApplication();
    private static final String CHIME = "file:///sdcard/Ringtones/chime.mp3";
    /**
     * Gives access to every alarm scheduled through the app's AlarmManager, so tests can find and
     * fire them.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Here repeat is a day bitmask: 0 sets no day, and the tests treat that item as one-shot; 127
     * sets all seven low bits. ring is the tone's Uri string and may be null.
     */
    private AlermItem set(String group, int repeat, String name, int hour, int minute, String ring) {
        Alerm alerm = new Alerm();
        alerm.setAlermName(group);
        alerm.setAlermRepeat(repeat);
        // Status starts at 1; after ringing, the tests expect the one-shot item at -1 and the
        // repeating one still at 1.
        alerm.setAlermStatus(1);
        alerm.setAlermRingUri(ring);
        alerm.save();
        // The last argument is minutes since midnight; for example, 13:00 gives 13 * 60 + 0 = 780,
        // and 16:00 gives 960.
        AlermItem item = new AlermItem(0, name, hour, minute, "", 1, alerm, 0, hour * 60 + minute);
        // The save must come before scheduling, because LitePal assigns getId() on save and that
        // id becomes the alarm's request code.
        item.save();
        AlarmUtil.doOneShotAlarmClock(app, AlarmUtil.getNextAlarmDay(app, alerm, item), hour, minute, item.getId());
        return item;
    }

    /**
     * Matches on the PendingIntent's request code; returns null when no scheduled alarm carries
     * this item's id.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmOf(AlermItem item) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == item.getId()) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm rings: the dialog's texts, the player's state; OK pressed, the player's state. */
    private List<Object> ring(AlermItem item, List<MediaPlayer> players) {
        // Firing sends the alarm's PendingIntent; the 300 ms run must then bring
        // AlermDialogActivity to the top.
        alarms.fireAlarm(alarmOf(item));
        assertTrue(device.run(300) instanceof AlermDialogActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Puts the dialog's texts first in the list (the group name, then the item name, as the
        // tests assert), followed by two player states.
        List<Object> seen = new ArrayList<>(Device.texts(dialog.getWindow().getDecorView()));
        // The newest player created is taken as the one ringing for this alarm.
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        seen.add(player.getState());
        // Pressing OK must stop the player; the state read after the next run is the list's last
        // entry.
        dialog.findViewById(R.id.btn_ok).performClick();
        device.run(300);
        seen.add(player.getState());
        return seen;
    }

    @Test
    public void anAlarmRingsUntilOkThenAOneShotItemTurnsOffAndARepeatingOneIsSetForItsNextDay() {
        AlermItem nap = set("午休", 0, "菊花茶", 13, 0, CHIME);
        AlermItem tea = set("每天", 127, "红茶", 16, 0, CHIME);
        // Registers a 60 s duration for the chime's data source, so the shadow player has media
        // info for it when the dialog plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(CHIME)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player created, so ring() can read the newest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The list screen is opened underneath, so the test can check that it is on top again
        // after OK and that its switch has turned off.
        Activity list = device.launch(new Intent(app, AlermListActivity.class), 300);

        List<Object> seen = ring(nap, players);
        assertEquals(Arrays.asList("午休", "菊花茶"), seen.subList(0, 2));
        assertEquals(Arrays.asList(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.END),
                seen.subList(seen.size() - 2, seen.size()));
        assertTrue(device.top() == list);
        assertEquals(-1, DataSupport.find(AlermItem.class, nap.getId()).getAlermStatus());
        // Reaches the switch in the first row of the first group's nested item list, which holds
        // the one-shot item set first.
        CheckBox napSwitch = (CheckBox) ((ViewGroup) ((ViewGroup) list.findViewById(R.id.lv_alerm)).getChildAt(0)
                .findViewById(R.id.lv_order)).getChildAt(0).findViewById(R.id.ck_order);
        assertFalse(napSwitch.isChecked());

        assertEquals("红茶", ring(tea, players).get(1));
        // The expected trigger is tomorrow at 16:00:00.000 local time; after ringing, the
        // repeating item is set for the following day.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        next.set(Calendar.HOUR_OF_DAY, 16);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        assertEquals(next.getTimeInMillis(), alarmOf(tea).triggerAtTime);
        assertEquals(1, DataSupport.find(AlermItem.class, tea.getId()).getAlermStatus());
    }

    @Test
    public void whereWeeksStartOnMondayAnAlarmWithNoRingPlaysTheDefaultAndIsSetForItsNextWeekday() {
        Locale locale = Locale.getDefault();
        // A German default locale makes weeks start on Monday; the finally block restores the old
        // locale so that later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The item repeats on the two days AlarmUtilTest.day gives for 0 and 2, and it has no
            // ring Uri.
            AlermItem tea = set("周", AlarmUtilTest.day(0) | AlarmUtilTest.day(2), "红茶", 16, 0, null);
            // With no ring, the player is expected to use the default alarm tone, so media info is
            // registered for that Uri instead.
            Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(60000, 0));
            List<MediaPlayer> players = new ArrayList<>();
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
            List<Object> seen = ring(tea, players);
            assertEquals("红茶", seen.get(1));
            assertEquals(Arrays.asList(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.END),
                    seen.subList(seen.size() - 2, seen.size()));
            assertEquals(DataSource.toDataSource(app, tone), shadowOf(players.get(0)).getDataSource());
            // The next trigger must equal AlarmUtilTest.at for day 2 at 16:00, computed under the
            // locale set above.
            assertEquals(AlarmUtilTest.at(2, 16, 0), alarmOf(tea).triggerAtTime);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
