/*
 * Turns alarm settings into display text and schedules or cancels one-shot broadcasts to
 * OneShotAlarm through the system AlarmManager. getRepeatDes and getNextAlarmDay both read the
 * same weekday bit mask: one renders it as a label, the other counts the days until the next
 * enabled weekday. The first doOneShotAlarmClock overload takes a day offset of that kind and
 * fixes the trigger time itself, while the second takes a ready Calendar. Every PendingIntent here
 * uses alarmId as its request code, so scheduling and cancelling with the same id address the same
 * alarm.
 */
package com.galdarix.teapotParty.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.teapotParty.alarm.OneShotAlarm;
import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.galdarix.teapotParty.activity.order.AddAlermActivity.TYPE_FRIDAY;
import static com.galdarix.teapotParty.activity.order.AddAlermActivity.TYPE_MONDAY;
import static com.galdarix.teapotParty.activity.order.AddAlermActivity.TYPE_SATURDAY;
import static com.galdarix.teapotParty.activity.order.AddAlermActivity.TYPE_SUNDAY;
import static com.galdarix.teapotParty.activity.order.AddAlermActivity.TYPE_THURSDAY;
import static com.galdarix.teapotParty.activity.order.AddAlermActivity.TYPE_TUESDAY;
import static com.galdarix.teapotParty.activity.order.AddAlermActivity.TYPE_WEDNESDAY;
import static com.galdarix.teapotParty.activity.order.AddAlermActivity.TYPE_WEEKEND;
import static com.galdarix.teapotParty.activity.order.AddAlermActivity.TYPE_WORKDAY;

public class AlarmUtil {
	private static final String TAG = "AlarmUtil";

	public static List<Integer> getDayFromStr(String days) {
		// Tokens that are empty or contain a non-digit are dropped, duplicates are kept, and the
		// rest are sorted ascending, so "3,1,,x,3" yields [1, 3, 3]. A null input throws, and a
		// digit run too long for an int makes parseInt throw NumberFormatException.
		List<Integer> mRepeatList = new ArrayList<Integer>();

		String repeatDay[] = days.split(",");

		for (String temp : repeatDay) {
			if (!TextUtils.isEmpty(temp) && TextUtils.isDigitsOnly(temp)) {
				mRepeatList.add(Integer.parseInt(temp));
			}
		}

		if (mRepeatList != null && mRepeatList.size() > 0) {
			Collections.sort(mRepeatList);
		}

		return mRepeatList;
	}

	public static String getAlarmTime(int hour, int minu) {
		// Pattern "00" pads each part to at least two digits, so (7, 5) gives "07:05".
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("00");

		String time = df.format(hour);
		return time + ":" + df.format(minu);
	}

	// Bits 0-4 are Monday to Friday, bit 5 is Saturday, bit 6 is Sunday.
	public static String getRepeatDes(int type) {
		// Outcomes by mask: TYPE_WORKDAY and TYPE_WEEKEND both fully set return the whole-week
		// label at once. All workday bits and no weekend bits give the workday label. All workdays
		// plus one weekend bit list the five weekday names, then that weekend day. A full
		// TYPE_WEEKEND with no workday bits returns the weekend label at once. Otherwise each set
		// day is listed in order, and 0 gives an empty string.
		String mRepeat = "";

		if ((type & TYPE_WORKDAY) > 0) {
			if ((type & TYPE_WORKDAY) == TYPE_WORKDAY) {
				if ((type & TYPE_WEEKEND) == TYPE_WEEKEND) {
					return "周一~周日";
				} else if ((type & TYPE_WEEKEND) == 0) {
					mRepeat = "工作日";
				} else {
					mRepeat = "周一 周二 周三 周四 周五 ";
				}
			} else {

				if ((type & TYPE_MONDAY) > 0) {
					mRepeat = mRepeat + "周一 ";
				}

				if ((type & TYPE_TUESDAY) > 0) {
					mRepeat = mRepeat + "周二 ";
				}

				if ((type & TYPE_WEDNESDAY) > 0) {
					mRepeat = mRepeat + "周三 ";
				}

				if ((type & TYPE_THURSDAY) > 0) {
					mRepeat = mRepeat + "周四 ";
				}

				if ((type & TYPE_FRIDAY) > 0) {
					mRepeat = mRepeat + "周五 ";
				}
			}
		} else {
			if ((type & TYPE_WEEKEND) == TYPE_WEEKEND)
			{
				return "周末 ";
			}
		}

		if ((type & TYPE_SATURDAY) > 0) {
			mRepeat = mRepeat + "周六 ";
		}
		if ((type & TYPE_SUNDAY) > 0) {
			mRepeat = mRepeat + "周日 ";
		}

		return mRepeat;
	}

	public static void doOneShotAlarmClock(Context mContext, int dayCount,
			int hour, int minu, int alarmId) {
		Intent intent = new Intent(mContext, OneShotAlarm.class);
		intent.putExtra("extra_alarm_id", alarmId);
		// The request code alarmId keeps each id's PendingIntent distinct; the extra is not part
		// of how PendingIntents are matched.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, alarmId,
				intent, 0);

		Calendar calendar = Calendar.getInstance();

		// The target is today's date at hour:minu with seconds and milliseconds zeroed, then moved
		// dayCount days ahead.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minu);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, dayCount);

		// A target that is already past gets one more day. With dayCount 0, hour 9 and the clock
		// at 10:00, the alarm lands at 9:00 tomorrow. The check runs after dayCount is added.
		if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		long gap = calendar.getTimeInMillis() - System.currentTimeMillis();

		Log.d(TAG, "current time : " + System.currentTimeMillis()
				+ " alermTime : " + calendar.getTimeInMillis()
				+ " time gap : " + gap);
		Log.d(TAG, "min : " + gap / 60 / 1000 + "sec : " + gap / 1000);
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		int type = AlarmManager.RTC_WAKEUP;

		// When MIUIUtils.isMIUI() is true on API 17 or lower, plain RTC is used; it does not wake
		// the device, so delivery waits until the device is next awake.
		if (MIUIUtils.isMIUI() && Build.VERSION.SDK_INT <= 17) {
			type = AlarmManager.RTC;
		}

		// set replaces any pending alarm with an equal PendingIntent, so scheduling the same
		// alarmId again moves that alarm rather than adding a second one.
		am.set(type, calendar.getTimeInMillis(), sender);
	}

	/**
	 * Uses the calendar exactly as given, with no roll-over for past times; AlarmManager fires a
	 * trigger time in the past right away.
	 */
	public static void doOneShotAlarmClock(Context mContext, Calendar calendar,
			int alarmId) {
		Intent intent = new Intent(mContext, OneShotAlarm.class);
		intent.putExtra("extra_alarm_id", alarmId);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, alarmId,
				intent, 0);

		Log.d(TAG, "current time : " + System.currentTimeMillis()
				+ " alermTime : " + calendar.getTimeInMillis());
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		int type = AlarmManager.RTC_WAKEUP;

		if (MIUIUtils.isMIUI() && Build.VERSION.SDK_INT <= 17) {
			type = AlarmManager.RTC;
		}

		am.set(type, calendar.getTimeInMillis(), sender);
	}

	public static void doCancleAlarmClock(Context mContext, int alarmId) {
		Intent intent = new Intent(mContext, OneShotAlarm.class);
		intent.putExtra("extra_alarm_id", alarmId);
		// Cancelling only matches if this PendingIntent equals the scheduled one: the same
		// OneShotAlarm target and the same request code alarmId.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, alarmId,
				intent, 0);

		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	/**
	 * Returns the number of days from today to the next day whose repeat bit is set. It is 0 when
	 * there is no repeat or today is set and the item's time is still ahead, and 7 when no other
	 * day is set.
	 */
	public static int getNextAlarmDay(Context context, Alerm mAlerm,
			AlermItem mAlermItem) {
		int alermRepeat = mAlerm.getAlermRepeat();
		if (alermRepeat > 0) {
			Calendar calendar = Calendar.getInstance();
			int today = getWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
			int dayCount = 0;
			// today counts only while the item's time is still ahead
			int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
			// Starts at 1 when the item's time is at or before the current minute, so today is
			// skipped. For example, if today is Friday (5) and only Monday is set, the loop tries
			// 5, 6, 0 and 1 and returns 3.
			for (dayCount = mAlermItem.getAlermHour() * 60 + mAlermItem.getAlermMinu() <= now ? 1 : 0; dayCount < 7; dayCount++) {
				// The modulo yields 0 for Sunday, and isSet reads that 0 as 7.
				int day = (today + dayCount) % 7;
				if (isSet(alermRepeat, day)) {
					break;
				}
			}
			Log.d("OneShotAlarm   dayCount : ", "" + dayCount);
			return dayCount;
		}
		return 0;
	}

	// Maps the calendar weekday so that Monday is 1 and Sunday is 7. DAY_OF_WEEK counts Sunday as 1
	// whichever day the locale starts its weeks on.
	private static int getWeekDay(int weekDay) {
		weekDay--;
		if (weekDay == 0) {
			weekDay = 7;
		}
		return weekDay;
	}

	/**
	 * Day d from 1 to 7 tests bit d-1, so Saturday (6) tests 32, and day 0 is read as Sunday, bit
	 * 6 (64).
	 */
	private static boolean isSet(int daysOfWeek, int day) {
		if (day == 0) {
			day = 7;
		}
		return (daysOfWeek & (1 << (day - 1))) > 0;
	}
}
