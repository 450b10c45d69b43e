/*
 * Two static helpers: dp-to-pixel conversion and a character filter.
 */
package com.galdarix.teapotParty.util;

import android.content.Context;

public class AndroidUtil {

    /**
     * dp转px
     */
    public static float dip2px(Context context, int dip) {
        // 10 dp at density 2.0 gives 10 * 2.0 + 0.5 = 20.5; a cast to int yields 20.
        return dip * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * 只保留字母、数字和汉字
     */
    public static String stringFilter(String str) {
        // Spaces and punctuation go too, so "Tea pot!" becomes "Teapot".
        return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
    }
}
