/*
 * Reports true exactly when reflection finds a public hasSmartBar method on android.os.Build, and
 * false when that lookup throws.
 */
package com.galdarix.teapotParty.util;

import android.os.Build;

import java.lang.reflect.Method;

public final class FlymeUtils {
    public static boolean isFlyme() {
        try {
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

}
