/*
 * Redraws one list row on every download event. Each callback reads the user tag, expects a
 * WeakReference to a BaseDownloadHolder, and calls refresh on it. Holding the row only weakly lets
 * a row that is gone be collected; a cleared reference or any other tag turns the event into a
 * no-op.
 */
package com.galdarix.teapotParty.download;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 下载回调：刷新userTag（WeakReference<BaseDownloadHolder>）所指的列表行
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

    private void refreshListItem() {
        Object tag = getUserTag();
        if (tag instanceof WeakReference) {
            Object holder = ((WeakReference<?>) tag).get();
            if (holder instanceof BaseDownloadHolder) {
                ((BaseDownloadHolder) holder).refresh();
            }
        }
    }

    @Override
    public void onStart() {
        refreshListItem();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshListItem();
    }

    @Override
    public void onSuccess(File result) {
        refreshListItem();
    }

    @Override
    public void onFailure(Exception error, String msg) {
        refreshListItem();
    }

    @Override
    public void onCancelled() {
        refreshListItem();
    }
}
