/*
 * Rings an alarm and shows its dialog. The intent's extra_alarm_id selects an AlermItem row
 * through LitePal, and that row's parent Alerm gives the ringtone, the names and the repeat mask.
 * The ringtone plays until the dialog's delete button stops it. Right after showing the dialog,
 * the activity either marks a non-repeating item as off (alermStatus -1) and broadcasts
 * teapot_action_alarm with refresh, or reschedules the item for its next repeat day through
 * AlarmUtil.
 */
package com.galdarix.teapotParty.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.galdarix.teapotParty.bean.Alerm;
import com.galdarix.teapotParty.bean.AlermItem;
import com.galdarix.teapotParty.util.AlarmUtil;
import com.galdarix.teapotParty.util.AlermDialog;

import java.io.IOException;
import java.util.Calendar;

import org.litepal.crud.DataSupport;

public class AlermDialogActivity extends Activity {

    private Alerm mAlerm;
    private Uri ringUri;
    private int mAlarmId;
    AlermDialog mAlermDialog;
    private AlermItem mAlermItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra gives -1, which skips the lookup and leaves both models null, so only a
        // log line is written.
        mAlarmId=getIntent().getIntExtra("extra_alarm_id",-1);
        if(mAlarmId>=0){
           mAlermItem =DataSupport.find(AlermItem.class, mAlarmId);
        }
        if(mAlermItem !=null)
            mAlerm =mAlermItem.getAlerm(mAlermItem.getAlerm_id());
        // mAlerm is non-null only when mAlermItem was found, so the branch below may use both.
        if(mAlerm ==null){
            Log.d("OneShotAlarm","OneShotAlarm mAlerm is null");
        }
        else{
            Log.d("OneShotAlarm","OneShotAlarm mAlerm id is :"+ mAlerm.getId());
            final MediaPlayer mp=new MediaPlayer();
            String alermRingUri= mAlerm.getAlermRingUri();
            if(alermRingUri!=null){
                ringUri=Uri.parse(alermRingUri);//闹钟铃声URI
                Log.d("OneShotAlarm",alermRingUri);

            }else{
                ringUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);//没有选铃声时用系统默认闹钟铃声
            }
            try {
                mp.setDataSource(this, ringUri);
                mp.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp.start();
                final AlermDialog mdialog=new AlermDialog(this, mAlerm.getAlermName(), mAlermItem.getAlermName());

                mdialog.setOnDeleteClickListener(new AlermDialog.OnDeleteClickListener() {

                    @Override
                    public void onClick() {
                        mp.stop();
                    }
                });
                mdialog.show();
                // Dismissing the dialog, by any route, releases the player and finishes this
                // activity. The delete button stops playback first.
                mdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mp.release();
                        finish();
                    }
                });
            // A repeat mask of 0 means a one-shot alarm.
            if(mAlerm.getAlermRepeat()==0) {
                ContentValues values = new ContentValues();
                values.put("alermStatus", -1);
                DataSupport.update(AlermItem.class, values, mAlermItem.getId());
                Intent mAlarmIntent = new Intent("teapot_action_alarm");
                mAlarmIntent.putExtra("refresh", true);
                sendBroadcast(mAlarmIntent);
            }else{
                Log.d("OneShotAlarm","OneShotAlarm doStartNextAlarm :"+ mAlermItem.getId());
                doStartNextAlarm(this, mAlerm, mAlermItem);
            }
        }
    }

    /**
     * Finds the next repeat day after today, cancels the item's pending alarm and sets a one-shot
     * alarm on that day at the item's hour and minute, with second and millisecond zeroed.
     * Example: on Wednesday (dayForWeek 3) with only Friday set (mask 16, bit 4), i=1 tests
     * Thursday's bit 3, then i=2 tests Friday's bit 4 and matches, so the alarm goes two days
     * ahead.
     */
    private int doStartNextAlarm(Context context, Alerm alerm, AlermItem alermItem) {
        int hour=alermItem.getAlermHour();
        int minu=alermItem.getAlermMinu();
        Calendar mCalendar=Calendar.getInstance();
        //1 to 7
        int dayForWeek = getWeekDay(mCalendar.get(Calendar.DAY_OF_WEEK));
        // Only the next six days are tested; if none of them matches, the value stays 7.
        int distanceDayCout = 7;
        for(int i=1;i< 7;i++){
            // Yields 0 to 6, where 0 stands for Sunday (7 mod 7); isSet maps it back to 7.
            int day = (dayForWeek +i)%7;
            if(isSet(day)){
                distanceDayCout = i;
                break;
            }
        }
        if(distanceDayCout > 0){
            // Adding to DAY_OF_WEEK rolls the whole date forward, across month and year ends.
            mCalendar.add(Calendar.DAY_OF_WEEK, distanceDayCout);
            mCalendar.set(Calendar.HOUR_OF_DAY, hour);
            mCalendar.set(Calendar.MINUTE, minu);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
            // If we weren't able to find a day, then set it for a week from now.
            AlarmUtil.doCancleAlarmClock(context, alermItem.getId());
            AlarmUtil.doOneShotAlarmClock(context, mCalendar, alermItem.getId());
        }
        Log.d("OneShotAlarm",""+distanceDayCout);
        return distanceDayCout;
    }
    /**
     * @param day 1-7, refer  <code>Calendar.DAY_OF_WEEK</code>
     * @return 1-7, Monday 1 and Sunday 7, whichever day the locale starts its weeks on
     */
    private int getWeekDay(int day){
        if((--day) == 0){
            day = 7;
        }
        return day;
    }

    /**
     * 判断某天是否在重复设置中，1-6 为周一至周六，0 为周日
     */
    private boolean isSet(int day) {
        if(day==0)
            day=7;
        // Tests bit day-1 of the repeat mask, from bit 0 for Monday to bit 6 for Sunday. For
        // example, mask 65 (bits 0 and 6) sets Monday and Sunday.
        return (mAlerm.getAlermRepeat() & (1 << (day - 1))) > 0;
    }
}
