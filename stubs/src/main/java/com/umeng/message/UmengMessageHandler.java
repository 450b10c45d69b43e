/*
 * Stands in for Umeng push's UmengMessageHandler (com.umeng.message), a push service that can't be
 * had here: handles a message that PushAgent.deliver hands it; a notification is posted with the
 * app's icon, a custom message goes to dealWithCustomMessage.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void handleMessage(Context context, UMessage msg) {
        if ("custom".equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(msg.hashCode(), getNotification(context, msg));
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context).setSmallIcon(getSmallIconId(context, msg))
                .setLargeIcon(getLargeIcon(context, msg)).setContentTitle(msg.title)
                .setContentText(msg.text).setTicker(msg.ticker).setAutoCancel(true).build();
    }

    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
    }

    public int getSmallIconId(Context context, UMessage msg) {
        return context.getApplicationInfo().icon;
    }
}
