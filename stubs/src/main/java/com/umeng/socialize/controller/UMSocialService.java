/*
 * Stands in for Umeng share's UMSocialService (com.umeng.socialize.controller), a share service that
 * can't be had here. It posts nowhere: the content set before openShare is kept in the fields below,
 * and each openShare adds a copy to opened (for tests) and says so in a toast.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    public String title;
    public String content;
    public String targetUrl;
    public UMImage media;
    /** Each opened share: {title, content, targetUrl, UMImage or null}. */
    public final List<Object[]> opened = new ArrayList<Object[]>();

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage media) {
        this.media = media;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        opened.add(new Object[]{title, content, targetUrl, media});
        Toast.makeText(activity, "分享: " + title, Toast.LENGTH_SHORT).show();
    }
}
