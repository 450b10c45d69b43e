/*
 * Four share entry points build a title, a message with the app name, an optional link under
 * ReqUrl.ROOT_URL and an optional image, then hand all four to one UMSocialService and open the
 * share panel.
 */
package com.galdarix.teapotParty.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.net.ReqUrl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享：智能模式、帖子、设备二维码、应用
 */
public class ShareUtils {

    private static final String DESCRIPTOR = "com.umeng.share";

    public static void showShareMode(Activity activity, int modeId, String modeName, String imgUri) {
        // The link carries the mode id as a query value: modeId 12 gives ROOT_URL +
        // "share/mode?id=12"; with no imgUri no image is attached.
        share(activity, modeName, "我在" + activity.getString(R.string.app_name) + "发现了一个智能模式：" + modeName,
                ReqUrl.ROOT_URL + "share/mode?id=" + modeId, imgUri == null ? null : new UMImage(activity, imgUri));
    }

    public static void showSharePost(Activity activity, int forumId, String title, String imgUri) {
        share(activity, title, "来" + activity.getString(R.string.app_name) + "看看这个帖子：" + title,
                ReqUrl.ROOT_URL + "share/post?id=" + forumId, imgUri == null ? null : new UMImage(activity, imgUri));
    }

    public static void showShareDevice(Activity activity, Bitmap qrcode) {
        // A device share has no link; only the QR bitmap goes along as the image.
        share(activity, "分享设备", "扫描二维码，和我一起使用这把茶壶", null,
                qrcode == null ? null : new UMImage(activity, qrcode));
    }

    public static void showShareApp(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        share(activity, appName, "我在用" + appName + "，一起来泡茶吧", ReqUrl.ROOT_URL, null);
    }

    private static void share(Activity activity, String title, String content, String url, UMImage image) {
        // Every call fetches the service by the same descriptor and sets all four fields again,
        // passing null where a share has no link or image.
        UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
        controller.setShareTitle(title);
        controller.setShareContent(content);
        controller.setShareTargetUrl(url);
        controller.setShareMedia(image);
        controller.openShare(activity, false);
    }
}
