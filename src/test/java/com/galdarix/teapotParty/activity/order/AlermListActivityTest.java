/*
 * Robolectric UI tests for the alarm list, which shows each Alerm group with its nested AlermItem
 * rows. The static helpers group and item save fixtures straight to LitePal, and row finds a group
 * row, or an item row inside it, by child index. The tests toggle group and item switches, delete
 * items and groups in edit mode or from the editor, and check each step against the database and
 * the shadow AlarmManager's scheduled alarms.
 */
package com.galdarix.teapotParty.activity.order;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galdarix.teapotParty.Device;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlermListActivityTest {

    private final Device device = new Device();

    /**
     * Saves a group with the given repeat bitmask and status 1; the tests treat status 1 as on and
     * -1 as off.
     */
    static Alerm group(String name, int repeat) {
        Alerm alerm = new Alerm();
        alerm.setAlermName(name);
        alerm.setAlermRepeat(repeat);
        alerm.setAlermStatus(1);
        alerm.save();
        return alerm;
    }

    static AlermItem item(Alerm alerm, String name, int hour, int minute) {
        // The last argument is minutes since midnight, e.g. 7:30 gives 7*60+30 = 450; every item
        // gets the same other fixed values.
        AlermItem item = new AlermItem(0, name, hour, minute, "", 1, alerm, 0, hour * 60 + minute);
        item.save();
        return item;
    }

    /**
     * group indexes the outer list's children. A negative item returns that group row; otherwise
     * the result is the item's row in the group's nested lv_order. getChildAt counts only laid-out
     * child views, so the indexes assume every row is on screen.
     */
    private static View row(Activity list, int group, int item) {
        View row = ((ViewGroup) list.findViewById(R.id.lv_alerm)).getChildAt(group);
        return item < 0 ? row : ((ViewGroup) row.findViewById(R.id.lv_order)).getChildAt(item);
    }

    @Test
    public void groupsShowSwitchDeleteAndOpenInTheEditorWhereCancelKeepsThem() {
        Alerm morning = group("早安", 31);
        AlermItem tea = item(morning, "红枣枸杞茶", 7, 30);
        AlermItem noon = item(morning, "午茶", 12, 0);
        Alerm weekend = group("周末", 96);
        item(weekend, "晚茶", 21, 0);
        Activity list = device.launch(new Intent(RuntimeEnvironment.getApplication(), AlermListActivity.class), 500);
        // Repeat 31 (Monday to Friday) is labelled 工作日, and 96 (Saturday and Sunday) is labelled
        // 周末 with a trailing space; each group lists its items as time then name.
        assertEquals(Arrays.asList("早安", "工作日", "07:30", "红枣枸杞茶", "12:00", "午茶", "周末", "周末 ", "21:00", "晚茶"),
                Device.texts(list.findViewById(R.id.lv_alerm)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE));

        row(list, 0, -1).findViewById(R.id.ck_order).performClick(); // the group off, then on again
        device.run(100);
        // Turning a group off stores status -1 and disables the switches of its items.
        assertEquals(-1, DataSupport.find(Alerm.class, morning.getId()).getAlermStatus());
        assertFalse(row(list, 0, 0).findViewById(R.id.ck_order).isEnabled());
        row(list, 0, -1).findViewById(R.id.ck_order).performClick();
        device.run(100);
        // Switching back on schedules the group's two items. A count of 2 shows that opening the
        // list did not schedule the weekend item.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertTrue(row(list, 0, 0).findViewById(R.id.ck_order).isEnabled());
        row(list, 0, -1).findViewById(R.id.ck_order).performClick();
        // Turning the group off again cancels both alarms at once, with no device.run needed
        // before the check.
        assertEquals(0, alarms.getScheduledAlarms().size());
        row(list, 0, -1).findViewById(R.id.ck_order).performClick();

        CheckBox teaSwitch = (CheckBox) row(list, 0, 0).findViewById(R.id.ck_order); // an item off, then on
        teaSwitch.performClick();
        // An item's own switch flips its status between -1 and 1 and cancels or reschedules only
        // its alarm.
        assertEquals(-1, DataSupport.find(AlermItem.class, tea.getId()).getAlermStatus());
        assertEquals(1, alarms.getScheduledAlarms().size());
        teaSwitch.performClick();
        assertEquals(1, DataSupport.find(AlermItem.class, tea.getId()).getAlermStatus());
        assertEquals(2, alarms.getScheduledAlarms().size());

        list.findViewById(R.id.title_right_view).performClick(); // edit mode: delete an item and a group
        device.run(100);
        row(list, 0, 1).findViewById(R.id.btn_order_alerm).performClick();
        row(list, 1, -1).findViewById(R.id.btn_delete_alerm).performClick();
        device.run(100);
        assertNull(DataSupport.find(AlermItem.class, noon.getId()));
        assertNull(DataSupport.find(Alerm.class, weekend.getId()));
        // Both removals reach the database. One AlermItem left out of three means the weekend
        // group's item was deleted along with the group.
        assertEquals(1, DataSupport.findAll(AlermItem.class).size());

        row(list, 0, -1).findViewById(R.id.rl_root_view).performClick();
        Activity editor = device.run(300);
        // The editor shows only the group's remaining item.
        assertEquals(Arrays.asList("07:30", "红枣枸杞茶"), Device.texts(editor.findViewById(R.id.lv_alerm_order)));
        editor.findViewById(R.id.rl_alerm_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("早安", ((EditText) dialog.findViewById(R.id.et_dialog)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_dialog)).setText("晚安");
        dialog.findViewById(R.id.btn_ok).performClick();
        editor.findViewById(R.id.iv_alerm_weekend).performClick();
        editor.findViewById(R.id.tv_title_left).performClick();
        assertTrue(device.run(300) == list);
        // Leaving with tv_title_left after renaming and changing days discards the edits, so the
        // list still shows the old name and the workday label.
        assertEquals(Arrays.asList("早安", "工作日", "07:30", "红枣枸杞茶"), Device.texts(list.findViewById(R.id.lv_alerm)));

        list.findViewById(R.id.btn_add_alarm).performClick();
        assertTrue(device.run(300) instanceof AddAlermActivity);
    }

    @Test
    public void deletingAGroupOrAnItemHereOrInTheEditorCancelsItsAlarms() {
        // 127 sets all seven day bits, so every item repeats on every day.
        Alerm morning = group("早安", 127);
        item(morning, "红枣枸杞茶", 7, 30);
        item(morning, "午茶", 12, 0);
        Alerm evening = group("晚安", 127);
        item(evening, "晚茶", 21, 0);
        item(evening, "夜茶", 22, 0);
        Activity list = device.launch(new Intent(RuntimeEnvironment.getApplication(), AlermListActivity.class), 500);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE));
        for (int group = 0; group < 2; group++) { // each group off and on again sets its items' alarms
            row(list, group, -1).findViewById(R.id.ck_order).performClick();
            row(list, group, -1).findViewById(R.id.ck_order).performClick();
            device.run(100);
        }
        // Four alarms, one per item across both groups.
        assertEquals(4, alarms.getScheduledAlarms().size());

        list.findViewById(R.id.title_right_view).performClick();
        device.run(100);
        row(list, 1, -1).findViewById(R.id.rl_root_view).performClick();
        Activity editor = device.run(300);
        ((ViewGroup) editor.findViewById(R.id.lv_alerm_order)).getChildAt(0).findViewById(R.id.btn_order_alerm).performClick();
        // Deleting an item inside the editor cancels its alarm at once. Leaving with tv_title_left
        // afterwards does not bring that alarm back, as the later counts show.
        assertEquals(3, alarms.getScheduledAlarms().size());
        editor.findViewById(R.id.tv_title_left).performClick();
        assertTrue(device.run(300) == list);
        row(list, 0, 1).findViewById(R.id.btn_order_alerm).performClick();
        assertEquals(2, alarms.getScheduledAlarms().size());
        row(list, 1, -1).findViewById(R.id.btn_delete_alerm).performClick();
        // The evening group now holds only its second item, so deleting the group cancels one
        // alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
