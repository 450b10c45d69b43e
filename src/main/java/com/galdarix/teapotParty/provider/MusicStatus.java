/*
 * Integer codes 1 to 4 for an audio load state: loading, done, failed, paused.
 */
package com.galdarix.teapotParty.provider;

/**
 * 
 * 
 * 记录音频加载的状态
 * 
 */
public class MusicStatus {
    public final static int STATUS_LOADING = 1;// 加载中

    public final static int STATUS_OK = 2;// 加载完成

    public final static int STATUS_FAIL = 3;// 加载失败

    public final static int STATUS_PAUSE = 4;// 加载暂停
}
