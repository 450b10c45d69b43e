/*
 * Stands in for the Baidu location SDK's BDLocationListener (com.baidu.location), a device service
 * that can't be had here: receives each location the client reports.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
