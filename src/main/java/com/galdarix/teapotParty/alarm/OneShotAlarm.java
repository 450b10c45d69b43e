package com.galdarix.teapotParty.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.teapotParty.activity.AlermDialogActivity;

/**
 * 闹钟广播
 *
 */
public class OneShotAlarm extends BroadcastReceiver {
    public static final String ACTION_ALARM = "teapot_action_alarm";
    public static final String EXTRA_ALARM_ID = "extra_alarm_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The received intent is forwarded as is, so its extras such as EXTRA_ALARM_ID reach
        // AlermDialogActivity.
        // Starting an activity from a receiver context needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, AlermDialogActivity.class);
        context.startActivity(intent);
    }
}
