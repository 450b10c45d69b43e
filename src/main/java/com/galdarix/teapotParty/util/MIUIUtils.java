package com.galdarix.teapotParty.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public final class MIUIUtils {
    /**
     * MIUI sets the system property ro.miui.ui.version.name; any failure in the lookup yields
     * false.
     */
    public static boolean isMIUI() {
        try {
            final Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return !TextUtils.isEmpty((String) method.invoke(null, "ro.miui.ui.version.name"));
        } catch (final Exception e) {
            return false;
        }
    }
}
