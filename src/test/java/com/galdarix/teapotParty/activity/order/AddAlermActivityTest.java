/*
 * Robolectric UI tests for the alarm-group editor. They name a group, pick a ringtone, choose
 * repeat days and add items through AddOrderActivity, then save. A save is checked in three
 * places: the Alerm row in LitePal with its repeat bitmask, ring URI and items; the list screen's
 * rendered texts; and the alarms recorded by the shadow AlarmManager. setUp installs a system
 * default alarm tone. The second test removes it and opens the editor with an id no stored group
 * has, which must behave as a new group.
 */
package com.galdarix.teapotParty.activity.order;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAlermActivityTest {

    private final Device device = new Device();

    @Before
    public void servers() throws Exception {
        StubServers.start();
        // Gives the device a default alarm tone before each test; the no-tone test overwrites it
        // with null.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.ALARM_ALERT, "file:///system/media/audio/alarms/Argon.ogg");
    }

    /**
     * Reads a TextView's current text as a plain String for assertions.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Adds an item in AddOrderActivity: a suggested name (position) or a typed one, and a time. */
    private void addItem(Activity editor, int suggestion, String name, int hour, int minute) {
        editor.findViewById(R.id.ll_add_alerm).performClick();
        Activity order = device.run(1500);
        ListView names = (ListView) order.findViewById(R.id.lv_alerm_name);
        // A non-negative suggestion clicks that position in the suggested-name list; a negative
        // one types name instead, so name is ignored whenever a suggestion is used.
        if (suggestion >= 0) {
            names.performItemClick(null, suggestion, suggestion);
        } else {
            ((EditText) order.findViewById(R.id.et_alerm_name)).setText(name);
        }
        TimePicker time = (TimePicker) order.findViewById(R.id.tp_add_alerm);
        // TimePicker.setHour and setMinute exist only from API 23, so this helper needs a
        // Robolectric SDK at that level or above.
        time.setHour(hour);
        time.setMinute(minute);
        order.findViewById(R.id.tv_title_right).performClick();
        // Confirming must return to the same editor instance, not a new one.
        assertTrue(device.run(300) == editor);
    }

    @Test
    public void aNewGroupIsNamedRungRepeatedGivenItemsAndSavedWithOneAlarmPerItem() throws Exception {
        Activity main = device.startSignedIn("13711000021");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        device.run(300);
        main.findViewById(R.id.btn_order_lately).performClick();
        Activity list = device.run(300);
        list.findViewById(R.id.btn_add_alarm).performClick();
        Activity editor = device.run(300);
        assertTrue(editor instanceof AddAlermActivity);

        editor.findViewById(R.id.rl_alerm_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // An empty name shows a toast and keeps the dialog open; only a non-empty name closes it.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_dialog)).setText("早安");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("早安", text(editor, R.id.tv_alerm_name));

        editor.findViewById(R.id.rl_alerm_ring).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri ring = Uri.parse("file:///sdcard/Ringtones/%E6%99%A8%E5%85%89.mp3");
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ring));
        // The label shows the picked file's percent-decoded last path segment, not the raw URI.
        assertEquals("晨光.mp3", text(editor, R.id.tv_alerm_ring));

        // Tapping the workday toggle, then Friday, then the weekend toggle leaves Monday to
        // Thursday plus Saturday and Sunday. With Friday off, the workday box reads unchecked.
        editor.findViewById(R.id.iv_alerm_work).performClick();
        editor.findViewById(R.id.tv_friday).performClick();
        editor.findViewById(R.id.iv_alerm_weekend).performClick();
        assertFalse(((CheckBox) editor.findViewById(R.id.iv_alerm_work)).isChecked());

        editor.findViewById(R.id.ll_add_alerm).performClick();
        Activity order = device.run(1500);
        order.findViewById(R.id.tv_title_right).performClick();
        // Confirming an item without a name shows a toast and stays on the screen. The back arrow
        // returns to the editor without adding anything, as the later list of exactly two items
        // confirms.
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.title_left_view).performClick();
        assertTrue(device.run(300) == editor);
        addItem(editor, 0, null, 7, 30);
        addItem(editor, -1, "午茶", 12, 0);
        // Suggestion 0 appears as 红枣枸杞茶, and each item renders as a zero-padded HH:mm time
        // followed by its name.
        assertEquals(Arrays.asList("07:30", "红枣枸杞茶", "12:00", "午茶"),
                Device.texts(editor.findViewById(R.id.lv_alerm_order)));

        editor.findViewById(R.id.tv_title_right).performClick();
        assertTrue(device.run(300) == list);
        Alerm saved = DataSupport.findAll(Alerm.class).get(0);
        // Days map to bits from Monday 1 to Sunday 64, matching the day text below, so Friday's 16
        // is absent: 1+2+4+8+32+64 = 111.
        assertEquals(1 + 2 + 4 + 8 + 32 + 64, saved.getAlermRepeat());
        assertEquals(ring.toString(), saved.getAlermRingUri());
        assertEquals(2, saved.getAlermItems().size());
        assertEquals(Arrays.asList("早安", "周一 周二 周三 周四 周六 周日 ", "07:30", "红枣枸杞茶", "12:00", "午茶"),
                Device.texts(list.findViewById(R.id.lv_alerm)));

        List<String> rings = new ArrayList<>();
        // Every scheduled alarm must lie in the future and must not fall on Friday, the day left
        // out of the repeat.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.triggerAtTime);
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY);
            rings.add(c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
        }
        // This is natural String order with unpadded minutes: "12:0" sorts before "7:30" because
        // '1' precedes '7', which fixes the expected list of one entry per item.
        rings.sort(null);
        assertEquals(Arrays.asList("12:0", "7:30"), rings);
    }

    @Test
    public void anAlarmNoLongerStoredOpensAsANewOneThatSavesOnADeviceWithNoAlarmTone() {
        // Clears the default tone; saving must still succeed without it.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ALARM_ALERT, null);
        Activity editor = device.launch(new Intent(RuntimeEnvironment.getApplication(), AddAlermActivity.class)
                .putExtra(AddAlermActivity.EXTRA_ALERM_ID, 99), 300);
        addItem(editor, 0, null, 7, 30);
        editor.findViewById(R.id.tv_title_right).performClick();
        device.run(300);
        assertTrue(editor.isFinishing());
        // The new group holds exactly the one item added here.
        assertEquals(1, DataSupport.findAll(Alerm.class).get(0).getAlermItems().size());
    }
}
