/*
 * Checks AlarmUtil's next-ring computation. Each alarm is scheduled through getNextAlarmDay and
 * doOneShotAlarmClock, and its trigger time is read back from Robolectric's shadow AlarmManager
 * and compared with times built relative to today. Repeat masks use one bit per weekday, built by
 * day from the current date, so the expectations hold on any weekday the tests run. Another test
 * checks the text built for repeat masks and the hh:mm format.
 */
package com.galdarix.teapotParty.util;

import android.app.AlarmManager;
import android.content.Context;

import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Sets the alarm as the editor, the switches and the boot do; when it will ring. */
    private long nextRing(int repeat, int hour, int minute) {
        // A repeat mask of 0 makes a one-shot alarm.
        Alerm alerm = new Alerm();
        alerm.setAlermRepeat(repeat);
        // The last argument is the time as minutes of the day, so 23:59 gives 1439; the value 3 is
        // passed both here and to doOneShotAlarmClock.
        AlermItem item = new AlermItem(3, "茶", hour, minute, "", 1, null, 0, hour * 60 + minute);
        AlarmUtil.doOneShotAlarmClock(context, AlarmUtil.getNextAlarmDay(context, alerm, item), hour, minute, 3);
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
    }

    /**
     * Returns today's date moved by the given number of days, at the given hour and minute with
     * zero seconds and milliseconds, because the trigger time is compared to the millisecond.
     */
    public static long at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The repeat bit of the day `days` from today (Monday 1 ... Sunday 64). */
    public static int day(int days) {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and adding 5 puts Monday at 0 mod 7 and
        // Sunday at 6. On a Wednesday (4) with days 3: (4+5+3) % 7 = 5, which gives bit 32,
        // Saturday.
        return 1 << ((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5 + days) % 7);
    }

    @Test
    public void nextRingTimeOfOneShotAndRepeatingAlarms() {
        // 23:59 is still ahead for almost all of the day, so the alarm rings today; 00:00 has
        // already passed, so it rings tomorrow.
        assertEquals(at(0, 23, 59), nextRing(0, 23, 59)); // one-shot: today while ahead
        assertEquals(at(1, 0, 0), nextRing(0, 0, 0)); // else tomorrow
        assertEquals(at(0, 23, 59), nextRing(day(0), 23, 59)); // repeating today, ahead
        // Today is the only set day and 00:00 has passed, so the alarm rings on the same weekday
        // next week, seven days on.
        assertEquals(at(7, 0, 0), nextRing(day(0), 0, 0)); // only today, past: next week
        assertEquals(at(1, 0, 0), nextRing(day(0) | day(1), 0, 0));
        // Days 0, 3 and 5 are set and today's time has passed, so day 3 comes next, before day 5.
        assertEquals(at(3, 0, 0), nextRing(day(0) | day(3) | day(5), 0, 0)); // today past: the next set day
        assertEquals(at(6, 12, 0), nextRing(day(6), 12, 0));
    }

    @Test
    public void aRepeatingAlarmKeepsItsWeekdayWhereWeeksStartOnMonday() {
        Locale locale = Locale.getDefault();
        // Locale.GERMANY starts weeks on Monday. day and at work from DAY_OF_WEEK values and day
        // offsets, which do not depend on the first day of the week, so the expected time is the
        // same.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(at(3, 12, 0), nextRing(day(3), 12, 0));
        } finally {
            // Restored in finally, so later tests keep the original default locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void repeatDaysAreDescribed() {
        // 31 sets Monday to Friday and 96 sets Saturday and Sunday, each with its own label; 127
        // sets all seven days.
        assertEquals("工作日", AlarmUtil.getRepeatDes(31));
        assertEquals("周末 ", AlarmUtil.getRepeatDes(96));
        assertEquals("周一~周日", AlarmUtil.getRepeatDes(127));
        // 63 is Monday to Saturday, which has no grouped label, so each day is listed with a
        // trailing space. 69 = 1 + 4 + 64 gives Monday, Wednesday and Sunday.
        assertEquals("周一 周二 周三 周四 周五 周六 ", AlarmUtil.getRepeatDes(63));
        assertEquals("周一 周三 周日 ", AlarmUtil.getRepeatDes(69));
        assertEquals("", AlarmUtil.getRepeatDes(0));
        // The hour and the minute are each zero-padded to two digits.
        assertEquals("07:05", AlarmUtil.getAlarmTime(7, 5));
    }
}
