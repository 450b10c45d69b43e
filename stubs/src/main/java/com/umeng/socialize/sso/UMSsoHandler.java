/*
 * Stands in for Umeng share's UMSsoHandler (com.umeng.socialize.sso), a share service that can't be
 * had here: takes a platform sign-in's activity result.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
