/*
 * After the device finishes booting, re-arms each enabled sub-alarm stored in the LitePal
 * database. The work runs on a new thread rather than in the receiver's callback, and it walks the
 * items of every saved timer. Only items whose status is 1 are rescheduled, and an item whose
 * next-day count comes back negative gets no new alarm.
 */
package com.galdarix.teapotParty.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;
import com.galdarix.teapotParty.util.AlarmUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 开机启动，后台进程寻找并恢复闹钟
 * */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		// Other broadcasts delivered here are ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<Alerm> alarm = DataSupport.findAll(Alerm.class); // 获取保存在数据库中的定时器集合

					for (Alerm mAlerm : alarm) {
						List<AlermItem> mAlermItems = mAlerm.getAlermItems(); // 获取当前定时器的定时闹钟例如一般闹钟 一键安眠等

						for (AlermItem mAlermItem : mAlermItems) {
							if (mAlermItem.getAlermStatus() == 1) { // 当前闹钟为开启状态，重设闹钟
								AlarmUtil.doCancleAlarmClock(context, mAlermItem.getId()); // 关闭已存在的闹钟
								int dayCount = AlarmUtil.getNextAlarmDay(context, mAlerm, mAlermItem); // 获取下次闹钟再第几天
								if (dayCount >= 0) {
									AlarmUtil.doOneShotAlarmClock(context, dayCount, mAlermItem.getAlermHour(), mAlermItem.getAlermMinu(), mAlermItem.getId()); // 设置闹钟
								}
							}
						}
					}
				}
			}).start();
		}
	}
}
