/*
 * Initialises the crash and upgrade reporting, the image loader, picture folders, location SDK,
 * push messaging and the local database at process start, then serves as a process-wide holder
 * reached through instance(). It keeps the signed-in state in statics: handleLogin stores the user
 * id and mobile through SpHelper and caches the id, getUserIdCache reloads the id from SpHelper
 * whenever the cache is not positive, and handleLogout wipes both. It also tracks activities by
 * weak reference so clearTopActivity can finish them, and lazily builds a shared Gson and one set
 * of image display options per picture kind.
 */
package com.galdarix.teapotParty;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.location.BaiduLocHandler;
import com.galdarix.teapotParty.provider.dao.DreamMakerDao;
import com.galdarix.teapotParty.repo.sp.SpHelper;
import com.galdarix.teapotParty.util.FileUtils;
import com.galdarix.teapotParty.util.ValidateHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.litepal.LitePalApplication;

public class App extends LitePalApplication {

    public static boolean debuggable = true;
    /**
     * Held only in memory, so a new process starts logged out until handleLogin runs, even if a
     * uid is still stored through SpHelper.
     */
    private static boolean isLogin = false;

    /**
     * Set in onCreate before any initialiser runs, so instance() returns null only before the
     * Application has been created.
     */
    private static App instance = null;

    public static App instance() {
        return instance;
    }

    public static String appName = "breakfast";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code reached from the following initialisers can already call
        // App.instance().
        instance = this;
        initBugly();
        initImageLoader(this);
        FileUtils.initPicDirs();
        initBaiduLocation();
        initUmengPush();
        // Requests a writable database once at launch, so any creation or upgrade work happens
        // during startup rather than at the first query.
        DreamMakerDao.getDbHelper(this).getWritableDatabase();
    }

    /**
     * init bugly
     */
    private void initBugly(){
        // Limits the upgrade prompt to MainActivity, so upgrade dialogs are only shown while that
        // activity is in front.
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void initBaiduLocation() {
        BaiduLocHandler.getInstance(this).initLocSdk();
    }

    private Gson gson = null;
    final public String PREF_USERNAME = "username";
    /**
     * Weak references let a finished activity be garbage collected although it stays listed here;
     * addActivity appends, and nothing in this class removes entries.
     */
    private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

    public void addActivity(Activity act) {
        activityList.add(new WeakReference<Activity>(act));
    }

    /**
     * Creates a single Gson on the first call and returns that same instance on later calls.
     */
    public Gson gson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private DisplayImageOptions imgCircleTeapotOptions,
            imgSquareTeapotOptions, imgBannerOptions, imgModeOptions;

    private void initImageLoader(App context) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving decoded bitmap
        // memory at the cost of transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // Default options for every display call that passes none: the launcher icon is shown on
        // failure or for an empty URI, and images are cached in memory and on disc.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .decodingOptions(opt).showImageOnFail(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory().cacheOnDisc().build();

        // Three loader threads run below normal priority (NORM_PRIORITY - 2 is 3). LIFO serves the
        // newest request first, so images just scrolled into view load before stale queued ones.
        // Only one decoded size per URI is kept in memory, and disc cache files are named by the
        // MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPoolSize(3)
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * The four getters below share one pattern: they build the options on first use, keep them in
     * a field, and show one placeholder drawable while loading, on failure and for an empty URI.
     * This one uses the default portrait.
     */
    public DisplayImageOptions getCircleTeapotOpt() {
        if (imgCircleTeapotOptions == null) {
            imgCircleTeapotOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.img_portrait_default)
                    .showImageForEmptyUri(R.drawable.img_portrait_default)
                    .showImageOnLoading(R.drawable.img_portrait_default)
                    .cacheInMemory(true).cacheOnDisc(true).build();
        }
        return imgCircleTeapotOptions;
    }

    public DisplayImageOptions getBannerOpt() {
        if (imgBannerOptions == null) {
            imgBannerOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.ad_img_default)
                    .showImageForEmptyUri(R.drawable.ad_img_default)
                    .showImageOnLoading(R.drawable.ad_img_default)
                    .cacheInMemory(true).cacheOnDisc(true).build();
        }
        return imgBannerOptions;
    }

    public DisplayImageOptions getSquareTeapotOpt() {
        if (imgSquareTeapotOptions == null) {
            imgSquareTeapotOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.forum_default_img)
                    .showImageForEmptyUri(R.drawable.forum_default_img)
                    .showImageOnLoading(R.drawable.forum_default_img)
                    .cacheInMemory(true).cacheOnDisc(true).build();
        }
        return imgSquareTeapotOptions;
    }

    public DisplayImageOptions getModeOpt() {
        if (imgModeOptions == null) {
            imgModeOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.img_mode_default)
                    .showImageForEmptyUri(R.drawable.img_mode_default)
                    .showImageOnLoading(R.drawable.img_mode_default)
                    .cacheInMemory(true).cacheOnDisc(true).build();
        }
        return imgModeOptions;
    }

    /**
     * Finishes every listed activity that has not yet been collected, skipping references that are
     * already cleared.
     */
    public void clearTopActivity() {
        for (WeakReference<Activity> actRef : activityList) {
            if (actRef.get() != null) {
                actRef.get().finish();
            }
        }
    }

    /**
     * Kept in the private preferences file "userName" under the key "name". apply() writes to disk
     * asynchronously, while getUserName sees the new value at once.
     */
    public void saveUserName(String userName) {
        SharedPreferences preferences = getSharedPreferences("userName", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("name", userName);
        editor.apply();
    }

    public String getUserName() {
        SharedPreferences preferences = getSharedPreferences("userName", MODE_PRIVATE);
        // Returns the empty string when no name has been saved.
        return preferences.getString("name", "");
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * -1 means not loaded; any value up to 0 makes getUserIdCache read SpHelper again.
     */
    private static int userIdCache = -1;

    /**
     * Returns the cached id, or reads "uid" from SpHelper with "-1" as the default. For example, a
     * stored "42" gives 42, which is cached for later calls. With nothing stored the result is -1,
     * and the next call reads again. A non-numeric value is logged and leaves the cache at its
     * previous non-positive value.
     */
    public static int getUserIdCache() {
        if (userIdCache <= 0) {
            String uid = SpHelper.get("uid", "-1");
            Log.d("sz", uid);
            if (!TextUtils.isEmpty(uid)) {
                try {
                    userIdCache = Integer.parseInt(uid);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return userIdCache;
    }

    public static void handleLogin(String phone, String id) {
        // Only a non-empty, all-digit id is parsed and stored, so "123" is kept while "" or "12a"
        // leaves both the cached id and the stored id unchanged.
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            userIdCache = Integer.parseInt(id);
            SpHelper.put("uid", id);
        }

        // The mobile number is stored only if it passes ValidateHelper.isMobileNum; the login flag
        // is set in every case.
        if (ValidateHelper.isMobileNum(phone)) {
            SpHelper.put("mobile", phone);
        }

        isLogin = true;
    }

    /**
     * Resets the id cache and the flag, and calls SpHelper.clear() on the same store that holds
     * "uid" and "mobile".
     */
    public static void handleLogout() {
        userIdCache = -1;
        SpHelper.clear();
        isLogin = false;
    }

    /**
     * Resets only the cache, unlike handleLogout: the stored uid stays, so the next getUserIdCache
     * call reloads it.
     */
    public static void clearUserId() {
        userIdCache = -1;
    }

    private void initUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        // Handles custom messages and notifications that arrive through the push agent; it is
        // registered by the setMessageHandler call at the end of this method.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posts the work to a Handler on the thread this callback runs on. There it
                // records a click for the message and shows its custom payload as a long toast.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            // 自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

                        } else {
                            // 自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            /**
             * 自定义通知栏样式的回调方法
             * */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // builder_id chooses the notification layout: 1 gets the custom notification_view,
                // and any other id falls back to the push library's default.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        // getLargeIcon and getSmallIconId come from UmengMessageHandler and fill
                        // the two image slots of the custom layout.
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        builder.setContent(myNotificationView);

                        builder.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker)
                                .setAutoCancel(true);
                        Notification mNotification = builder.build();
                        // Set again after build() so the built notification carries the custom
                        // layout as its content view; setAutoCancel removes the notification when
                        // it is tapped.
                        mNotification.contentView = myNotificationView;
                        return mNotification;
                    default:
                        // 默认为0，若填写的builder_id并不存在，也使用默认。
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }
}
