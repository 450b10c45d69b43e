/*
 * Tests of LitePal persistence for `SettingsBean`, `Alerm` and `AlermItem`. One test saves
 * settings, finds them again by user id and updates them in place. The other links an alarm item
 * to its group and finds the next item with raw SQL in `nextAlarm`. It also shows that
 * `update(id)` skips zero fields, so a zero hour has to be written through `ContentValues`, and
 * that deleting the group removes its item as well.
 */
package com.galdarix.teapotParty.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    private static List<SettingsBean> settingsOf(int userId) {
        // The user id is turned into a string because it fills the query's `?` placeholder.
        return DataSupport.where("userId = ?", "" + userId).find(SettingsBean.class);
    }

    @Test
    public void settingsSavedAndFoundAgainByUserId() {
        SettingsBean settings = new SettingsBean();
        settings.setUserId(7);
        settings.setVoiceOpen(1);
        settings.save();
        // A different user id must find nothing; the saved row is keyed only by id 7.
        assertTrue(settingsOf(8).isEmpty());

        SettingsBean found = settingsOf(7).get(0);
        assertEquals(1, found.getVoiceOpen());
        found.setVoiceChoose(SettingsBean.VOICE_GIRL);
        // 1 - v flips between 0 and 1, so a voice switch that is open (1) becomes closed (0).
        found.setVoiceOpen(1 - found.getVoiceOpen());
        // Saving a row that was found updates it rather than adding a second one, as the size
        // check of 1 below confirms.
        found.save();

        List<SettingsBean> again = settingsOf(7);
        assertEquals(1, again.size());
        assertEquals(SettingsBean.VOICE_GIRL, again.get(0).getVoiceChoose());
        assertEquals(0, again.get(0).getVoiceOpen());
    }

    private static String nextAlarm(int totalmin) {
        // Returns the item with the smallest `totalMinu` that is at least `totalmin`, formatted as
        // "name hour:minute", or null when no row qualifies. For example, an item at 7 * 60 + 30 =
        // 450 is found by `nextAlarm(400)` but not by `nextAlarm(460)`.
        Cursor c = DataSupport.findBySQL("select * from AlermItem where totalMinu >= '" + totalmin + "' order by totalMinu limit 1");
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("alermname")) + " "
                    + c.getInt(c.getColumnIndex("alermhour")) + ":" + c.getInt(c.getColumnIndex("alermminu")) : null;
        } finally {
            // The cursor is closed in `finally`, so it is released even if reading a column
            // throws.
            c.close();
        }
    }

    @Test
    public void alarmItemSavedUpdatedAndFoundByOrderTab() {
        Alerm alerm = new Alerm();
        alerm.setAlermName("早起");
        alerm.save();
        // The last argument, 450, is the total minute count that matches hour 7 and minute 30; the
        // query below sorts and filters on that value.
        AlermItem item = new AlermItem(0, "泡茶", 7, 30, "0", 1, null, 0, 7 * 60 + 30);
        item.setAlerm(alerm);
        item.save();
        assertTrue(item.getId() > 0);
        // Setting the group on the item before saving links them both ways: the group lists the
        // item, and the item row stores the group's id.
        assertEquals(item.getId(), alerm.getAlermItems().get(0).getId());
        assertEquals(alerm.getId(), DataSupport.find(AlermItem.class, item.getId()).getAlerm_id());
        // 450 >= 400, so the item is found.
        assertEquals("泡茶 7:30", nextAlarm(400));

        // As AddAlermActivity saves an edited item: update(id) leaves zero fields alone, so the
        // zero hour is written through ContentValues.
        AlermItem edited = new AlermItem(item.getId(), "午茶", 0, 45, "0", 1, null, 0, 45);
        edited.update(edited.getId());
        // The name and minute changed, but the hour is still 7 because `update(id)` skipped the
        // zero; `totalMinu` is now 45, which is >= 0.
        assertEquals("午茶 7:45", nextAlarm(0));
        ContentValues values = new ContentValues();
        values.put("alermHour", 0);
        DataSupport.update(AlermItem.class, values, edited.getId());
        // After the `ContentValues` update, the stored hour is 0.
        assertEquals("午茶 0:45", nextAlarm(0));
        // 45 < 60, so no item qualifies and the result is null.
        assertNull(nextAlarm(60));

        alerm.delete();
        assertTrue(DataSupport.findAll(Alerm.class).isEmpty());
        // Deleting the group also removed the linked item.
        assertNull(DataSupport.find(AlermItem.class, item.getId()));
    }
}
