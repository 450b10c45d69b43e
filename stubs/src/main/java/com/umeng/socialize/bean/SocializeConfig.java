/*
 * Stands in for Umeng share's SocializeConfig (com.umeng.socialize.bean), a share service that can't
 * be had here. No platform sign-in is ever started here, so no request code has an SSO handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
