/*
 * Holds the in-memory state of one network track's download. It records what to fetch and where to
 * save it, bytes done and total, the xUtils state, the HttpHandler of the running request, and a
 * selection flag for the list. DownloadManager reads the state and handler to decide whether to
 * start again, and its callbacks write the state, progress and length.
 */
package com.galdarix.teapotParty.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一首网络音乐的下载信息，id即local_music的msg_id
 */
public class DownloadInfo {

    private long id;
    private String fileName;
    private String fileAuthor;
    private String downloadUrl;
    private String fileSavePath;
    /**
     * Bytes written so far, set from onLoading's current value, while fileLength comes from that
     * call's total. For example, 512000 of 2048000 is a quarter done.
     */
    private long progress;
    private long fileLength;
    /**
     * Null until resumeDownload sets WAITING; the callbacks then move it through STARTED and
     * LOADING to SUCCESS, FAILURE or CANCELLED.
     */
    private HttpHandler.State state;
    /**
     * Null until resumeDownload starts a request; stopDownload cancels the request through it.
     */
    private HttpHandler<File> handler;
    /**
     * Selection flag carried with the download for the list; DownloadManager does not read it.
     */
    private boolean select;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileAuthor() {
        return fileAuthor;
    }

    public void setFileAuthor(String fileAuthor) {
        this.fileAuthor = fileAuthor;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
