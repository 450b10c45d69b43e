/*
 * Stands in for Umeng analytics' MobclickAgent (com.umeng.analytics), a statistics service that
 * can't be had here: the signed-in account is kept in signedInId instead of being sent.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public static String signedInId;

    public static void onProfileSignIn(String id) {
        signedInId = id;
    }
}
