/*
 * Stands in for Umeng push's UTrack (com.umeng.message), a push service that can't be had here: the
 * click and dismiss statistics are kept in the lists below (for tests) instead of being sent.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public final List<UMessage> clicked = new ArrayList<UMessage>();
    public final List<UMessage> dismissed = new ArrayList<UMessage>();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
        clicked.add(msg);
    }

    public void trackMsgDismissed(UMessage msg) {
        dismissed.add(msg);
    }
}
