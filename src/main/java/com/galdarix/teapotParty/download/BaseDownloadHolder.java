/*
 * Lets a list row keep the download it shows. update swaps in a new DownloadInfo and redraws at
 * once, while refresh alone redraws from the one already held.
 */
package com.galdarix.teapotParty.download;

/**
 * 列表行的基类：持有行对应的下载信息，下载进度变化时refresh
 */
public abstract class BaseDownloadHolder {

    protected DownloadInfo downloadInfo;

    public void update(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        refresh();
    }

    public abstract void refresh();
}
