/*
 * Lazily creates a single DownloadManager for the process and returns it on every later call; the
 * lock keeps two threads from creating two. The first call's context is kept for good, whatever
 * later calls pass.
 */
package com.galdarix.teapotParty.download;

import android.content.Context;

/**
 * 持有进程内唯一的DownloadManager
 */
public class DownloadService {

    private static DownloadManager sDownloadManager;

    public static synchronized DownloadManager getDownloadManager(Context appContext) {
        if (sDownloadManager == null) {
            sDownloadManager = new DownloadManager(appContext);
        }
        return sDownloadManager;
    }
}
