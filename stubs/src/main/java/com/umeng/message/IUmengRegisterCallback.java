/*
 * Stands in for Umeng push's IUmengRegisterCallback (com.umeng.message), a push service that can't
 * be had here: told the device token once PushAgent.enable registers.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
