package com.galdarix.uhome.usdk.api;

/** What happens to a stand-in teapot at home, for the tests: it loses the Wi-Fi. */
public final class Teapots {

    private Teapots() {
    }

    public static void unplug(String mac) {
        uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac).setStatus(uSDKDeviceStatusConst.STATUS_OFFLINE);
    }
}
