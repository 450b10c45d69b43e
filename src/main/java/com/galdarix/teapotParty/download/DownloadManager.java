/*
 * Starts and stops music downloads with xUtils HttpUtils, resuming into the file at fileSavePath.
 * It mirrors each download's state into both its DownloadInfo and a local_music row through
 * MusicUtils. resumeDownload writes the row as loading, then starts the request with a
 * ManagerCallBack that updates state, progress and row on each event before passing the event on
 * to the caller's callback. stopDownload cancels the request and marks the row paused, and one
 * instance is shared through DownloadService.
 */
package com.galdarix.teapotParty.download;

import android.content.Context;
import android.util.Log;

import com.galdarix.teapotParty.provider.LocalMusic;
import com.galdarix.teapotParty.provider.MusicStatus;
import com.galdarix.teapotParty.provider.util.MusicUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 音乐下载：断点续传到fileSavePath，状态与进度记入local_music（MusicStatus）
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private final Context mContext;
    /**
     * One HttpUtils serves every download this manager starts.
     */
    private final HttpUtils mHttp = new HttpUtils();

    /**
     * Package-private, so code outside this package gets the instance through DownloadService.
     */
    DownloadManager(Context context) {
        mContext = context;
    }

    /**
     * isCreateHandler为true时总是发起新的下载；为false时已完成或正在下载的不再发起
     */
    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callBack,
                               boolean isCreateHandler) throws DbException {
        HttpHandler.State state = downloadInfo.getState();
        // With isCreateHandler false, this returns early when the download is SUCCESS, or when it
        // has a handler and is WAITING, STARTED or LOADING. A null state, FAILURE or CANCELLED
        // falls through and starts again, and so does LOADING with a null handler.
        if (!isCreateHandler && (state == HttpHandler.State.SUCCESS || downloadInfo.getHandler() != null
                && (state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
                || state == HttpHandler.State.LOADING))) {
            return;
        }
        File target = new File(downloadInfo.getFileSavePath());
        // fileSavePath must name a file inside a folder, because getParentFile is used directly;
        // the missing folders are created.
        target.getParentFile().mkdirs();

        LocalMusic music = new LocalMusic();
        music.setMsg_id(downloadInfo.getId());
        music.setFileName(downloadInfo.getFileName());
        music.setFileAuthor(downloadInfo.getFileAuthor());
        music.setFileSavePath(downloadInfo.getFileSavePath());
        music.setDownloadUrl(downloadInfo.getDownloadUrl());
        music.setState(MusicStatus.STATUS_LOADING);
        // Progress starts at the bytes already on disk, 0 when the file does not exist, because
        // the request resumes from there.
        music.setProgress(target.length());
        music.setFileLength(downloadInfo.getFileLength());
        // The row is written before the request starts, so the callbacks' updates by this id have
        // a row to change.
        MusicUtils.insertMusic(mContext, music);

        Log.d(TAG, "download " + downloadInfo.getDownloadUrl() + " -> " + target);
        // The state becomes WAITING before the request is made. The handler is stored only after
        // download returns, and from then on a call with isCreateHandler false returns early.
        downloadInfo.setState(HttpHandler.State.WAITING);
        // The true argument tells HttpUtils to resume a partly written file instead of starting it
        // over.
        downloadInfo.setHandler(mHttp.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
                true, new ManagerCallBack(downloadInfo, callBack)));
    }

    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // A missing or already cancelled handler is skipped, but the state and row are set anyway,
        // so a second stop changes nothing more.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        downloadInfo.setState(HttpHandler.State.CANCELLED);
        // The row is marked paused while the in-memory state becomes CANCELLED.
        MusicUtils.updateMusic(mContext, MusicStatus.STATUS_PAUSE, downloadInfo.getId());
    }

    /**
     * 记下载状态后转给列表行的回调（baseCallBack），userTag也由它保存
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        /**
         * May be null, in which case each event only updates the state and the row. It can be
         * replaced while the download runs.
         */
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public Object getUserTag() {
            // The tag lives in baseCallBack, so replacing that callback also replaces the tag.
            // With no base callback, the tag reads null and setting it is dropped.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        @Override
        public void onStart() {
            downloadInfo.setState(HttpHandler.State.STARTED);
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Every progress event also writes to the database, with the total and current values
            // as given, for example 1048576 of 4194304 bytes.
            downloadInfo.setState(HttpHandler.State.LOADING);
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            MusicUtils.updateMusicLoading(mContext, current, total, downloadInfo.getId());
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(File result) {
            downloadInfo.setState(HttpHandler.State.SUCCESS);
            // The row becomes OK here and FAIL in onFailure, each before the caller's callback
            // runs.
            MusicUtils.updateMusic(mContext, MusicStatus.STATUS_OK, downloadInfo.getId());
            if (baseCallBack != null) {
                baseCallBack.onSuccess(result);
            }
        }

        @Override
        public void onFailure(Exception error, String msg) {
            Log.w(TAG, "download failed: " + msg);
            downloadInfo.setState(HttpHandler.State.FAILURE);
            MusicUtils.updateMusic(mContext, MusicStatus.STATUS_FAIL, downloadInfo.getId());
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }

        @Override
        public void onCancelled() {
            // Only the in-memory state changes here; the paused row is written by stopDownload.
            downloadInfo.setState(HttpHandler.State.CANCELLED);
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }
    }
}
