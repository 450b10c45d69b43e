/*
 * Static wrapper over the uSDK library that starts and stops the SDK, runs smartlink Wi-Fi
 * configuration, does remote login, sends commands and manages device subscriptions. Blocking SDK
 * calls run on ThreadPoolManager threads, and their outcomes are posted as events on the default
 * EventBus instead of being returned. SDK notifications come back through one main-looper Handler,
 * which turns message codes into events and resubscribes devices. Most public methods first call
 * checkSDKAlive, which starts the SDK synchronously the first time. State shared across calls is
 * the isSDKStart and isSmartlinking flags, mLastCmdMac used to label command results, and
 * mHandler.
 */
package com.galdarix.teapotParty.usdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.teapotParty.event.uSDKDevAlarmEvent;
import com.galdarix.teapotParty.event.uSDKDevCmdResultEvent;
import com.galdarix.teapotParty.event.uSDKDevListChangeEvent;
import com.galdarix.teapotParty.event.uSDKDevOnlineChangeEvent;
import com.galdarix.teapotParty.event.uSDKDevStatusChangeEvent;
import com.galdarix.teapotParty.event.uSDKNotifyEvent;
import com.galdarix.teapotParty.event.uSDKRemoteLoginEvent;
import com.galdarix.teapotParty.event.uSDKSmartlinkCancelEvent;
import com.galdarix.teapotParty.event.uSDKSmartlinkEvent;
import com.galdarix.teapotParty.event.uSDKStartEvent;
import com.galdarix.teapotParty.event.uSDKStopEvent;
import com.galdarix.teapotParty.repo.sp.SpHelper;
import com.galdarix.teapotParty.usdk.model.uCmdInfo;
import com.galdarix.uhome.usdk.api.APSmartConfigResult;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKNotificationCenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Description :SDK操作封装
 */
public class uSDKApi {

    /**
     * Log tag used by every Log.w call in this class.
     */
    public static final String DEBUG_TAG="DEBUG_uSDKApi";
    /**
     * Key under which startSmartLink's future is cached in ThreadPoolManager, so that
     * cancelSmartlink can cancel it by the same tag.
     */
    private static final String SMARTLINK_TASK_TAG="smartlink";
    /**
     * Single notification handler. Its being non-null is what checkSDKAlive takes to mean the SDK
     * was already started.
     */
    private static DeviceNotifyHandler mHandler;
    /** sdk 生命周期状态 */
    private volatile static boolean isSDKStart =false;
    /**
     * MAC of the device most recently commanded by sendCmd or sendCmdInterval. The handler
     * attaches it to code 104 results, so with two devices commanded back to back, both results
     * carry the second MAC.
     */
    private static String mLastCmdMac;
    /**
     * True only while setSmartConfigV2 is blocking inside the smartlink task. cancelSmartlink also
     * clears it.
     */
    private volatile static boolean isSmartlinking=false;

    private static Set<String> sDevSubListCache;

    /**
     * 获得设备订阅列表缓存
     */
    public static Set<String> getDevSubListCache() {
        // Created lazily without locking. Every caller gets the same mutable HashSet.
        if (sDevSubListCache == null) {
            sDevSubListCache = new HashSet<String>();
        }
        return sDevSubListCache;
    }

    /**
     * 如果通知handler尚未创建，同步启动uSDK并订阅设备列表变化
     */
    public static void checkSDKAlive(final Context context) {
        // The guard is mHandler, not isSDKStart. Once getHandler has run, including a direct call
        // to the public getHandler, later calls skip starting.
        if (mHandler == null) {
            // Runs on the caller's thread and blocks until the SDK returns, unlike startSDK, which
            // uses the pool.
            uSDKErrorConst errorConst = uSDKManager.getSingleInstance().startSDK(context.getApplicationContext());
            Log.w(DEBUG_TAG, "〖Start SDK〗 Result:" + errorConst.name());
            // A failed start still goes on to subscribe and create the handler, so later calls
            // will not try the start again.
            isSDKStart =uSDKHelper.isSuccess(errorConst);
            // getHandler creates mHandler here, which turns off the guard above for all later
            // calls.
            uSDKNotificationCenter.defaultCenter().subscribeDeviceListChanged(getHandler(), uSDKDeviceTypeConst.ALL_TYPE);
            Log.w(DEBUG_TAG, "〖订阅设备列表变化〗");
        }
    }

    /**
     * 启动uSDK 在线程里，发布事件启动结果到UI
     * @param context
     */

    public static void startSDK(final Context context) {
        // Only the application context is captured by the pool task.
        final Context ctx = context.getApplicationContext();
        // Returns at once. The result arrives as a uSDKStartEvent posted from the pool thread, so
        // EventBus delivers it on that thread.
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final uSDKErrorConst result = uSDKManager.getSingleInstance().startSDK(ctx);
                Log.w(DEBUG_TAG, "〖Start SDK〗 Result:" + result.name());
                // The flag is set before posting, so subscribers that read it on receiving the
                // event see the new value.
                isSDKStart = uSDKHelper.isSuccess(result);
                EventBus.getDefault().post(new uSDKStartEvent(uSDKHelper.isSuccess(result), result));
            }
        });
    }

    /**
     * 关闭sdk,在线程里，发布事件关闭sdk的结果到ui
     */
    public static void stopSDK(final Context context) {
        // Stops the SDK on a pool thread. mHandler is left in place, so checkSDKAlive will not
        // start the SDK again afterwards.
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final uSDKErrorConst result = uSDKManager.getSingleInstance().stopSDK();
                Log.w(DEBUG_TAG, "〖Stop SDK〗 Result:" + result.name());
                // Inverted on purpose: a successful stop makes isSuccess true and the flag false.
                // A failed stop sets the flag to true even if it was false before.
                isSDKStart =!uSDKHelper.isSuccess(result);
                EventBus.getDefault().post(new uSDKStopEvent(uSDKHelper.isSuccess(result), result));
            }
        });
    }

    /**
     * @return {@code true}代表已启动
     */
    public static boolean isSDKStart(Context context) {
        // May start the SDK and block the caller on first use before reading the flag.
        checkSDKAlive(context);
        return isSDKStart;
    }

    /**
     * May start the SDK first. It reads the flag without waiting for a running smartlink task.
     */
    public static boolean isSmartlinking(Context context) {
        checkSDKAlive(context);
        return isSmartlinking;
    }


    /**
     * 启动smartlink,在线程（停止任务通过线程池缓存实现）中发布事件
     * @param ssid           不能为空
     * @param password       可以为空
     * @param targetMac      目标设备的mac地址,如果传入则过滤
     */
    public static void startSmartLink(final Context context, final String ssid, final String password,
                                      final String targetMac) {
        // The configuration runs on a pool thread cached under SMARTLINK_TASK_TAG. A second call
        // replaces the earlier cached future under that tag.
        checkSDKAlive(context);
        final Context ctx = context.getApplicationContext();
        ThreadPoolManager.getInstance().submit(SMARTLINK_TASK_TAG, new Runnable() {
            @Override
            public void run() {
                // 配置信息
                uSDKDeviceConfigInfo configInfo = new uSDKDeviceConfigInfo();
                configInfo.setApSid(ssid);
                // A null password is passed to the SDK as is.
                configInfo.setApPassword(password);
                // A null targetMac leaves the configuration unfiltered. An empty string is still
                // set as the MAC.
                if (targetMac != null) {
                    configInfo.setMac(targetMac);// 过滤其他的mac地址
                }
                Log.w(DEBUG_TAG, String.format("〖Smartlink〗 Start : ssid=%s, targetMac=%s",
                        ssid, targetMac));
                // Brackets only the blocking setSmartConfigV2 call, so isSmartlinking reports true
                // while it waits.
                isSmartlinking = true;
                APSmartConfigResult apResult = uSDKDeviceManager.getSingleInstance().setSmartConfigV2(ctx, configInfo);
                isSmartlinking = false;
                uSDKDevice targetDevice = apResult.getDevice();
                uSDKErrorConst configError = apResult.getResult_error();
                // With a target MAC and a configuration that succeeded, the reported device is the
                // SDK's own entry for that MAC, whatever device setSmartConfigV2 returned.
                if (targetMac != null && uSDKHelper.isSuccess(configError)) {
                    // 从SDK设备表获取目标设备
                    targetDevice = uSDKDeviceManager.getSingleInstance().getDeviceByMac(targetMac);
                }
                Log.w(DEBUG_TAG, String.format("〖Smartlink〗Over Result: targetDevice=%s, configError=%s",
                        targetDevice, configError));

                // Success here means a device was found, not that configError succeeded. A failed
                // config that still returned a device reports true. A successful config whose
                // target MAC is missing from the SDK device table reports false.
                EventBus.getDefault().post(new uSDKSmartlinkEvent(targetDevice != null, targetDevice, configError));
            }
        });
    }

    /**
     * 主动取消smartlink配置请求
     */
    public static void cancelSmartlink(Context context) {
        // The cancel runs on a separate pool task, not the smartlink one.
        checkSDKAlive(context);
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Stops the SDK's configuration first, then cancels the cached smartlink future
                // with interruption. cancelTask's result, which is true for an already finished
                // task, is ignored.
                final uSDKErrorConst result = uSDKDeviceManager.getSingleInstance().stopDeviceConfig();
                Log.w(DEBUG_TAG, "〖Smartlink〗 Canceled Result: " + result.name());
                ThreadPoolManager.getInstance().cancelTask(SMARTLINK_TASK_TAG);
                // Cleared whether or not the smartlink task ever reached its own reset.
                isSmartlinking=false;
                EventBus.getDefault().post(new uSDKSmartlinkCancelEvent(uSDKHelper.isSuccess(result), result));
            }
        });
    }

    /**
     * 查询设备
     */
    public static List<uSDKDevice> getDeviceList(Context context) {
        // Synchronous query on the caller's thread once the SDK is ensured.
        checkSDKAlive(context);
        return uSDKDeviceManager.getSingleInstance().getDeviceList();
    }

    /**
     * 远程登陆
     * @param remoteDevices:远程设备
     */
    public static void remoteLogin(Context context, final List<uSDKDevice> remoteDevices, final String ip, final int port) {
        // A null or empty device list, or an empty ip, returns without starting the SDK or posting
        // any event. The port is not checked.
        if (remoteDevices == null || remoteDevices.isEmpty() || TextUtils.isEmpty(ip)) {
            return;
        }
        checkSDKAlive(context);
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The token is read from preferences under uhome.token when the task runs. If it
                // is absent, the empty default is passed to the SDK.
                final String token = SpHelper.get("uhome.token", "");
                final uSDKErrorConst result = uSDKDeviceManager.getSingleInstance()
                        .remoteUserLogin(token, ip, port, remoteDevices);
                Log.w(DEBUG_TAG, "〖远程登录〗 remoteDevices=" + remoteDevices);
                Log.w(DEBUG_TAG, String.format("〖远程登录〗 ip=%s, port=%d ; 结果 name=%s, value=%s",
                        ip, port, result.name(), result.getValue()));

                EventBus.getDefault().post(new uSDKRemoteLoginEvent(uSDKHelper.isSuccess(result), result));
            }
        });
    }

    /**
     * 向设备发送指令
     * @param cmd : 封装的命令
     */
    public static void sendCmd(Context context, final uSDKDevice targetDevice, final uCmdInfo cmd) {
        // A null device or command returns silently, with no event posted.
        if (targetDevice == null || cmd == null) {
            return;
        }
        checkSDKAlive(context);
        // Builds the attribute dump only for the log. When getCmdAttrs is null, the builder is
        // unused and an empty string is logged.
        StringBuilder sb = new StringBuilder(", attr={");
        if (cmd.getCmdAttrs() != null) {
            for (uSDKDeviceAttribute attr : cmd.getCmdAttrs()) {
                sb.append(String.format("\n\tkey=%s, value=%s", attr.getAttrname(), attr.getAttrvalue()));
            }
            sb.append("\n}");
        }

        Log.w(DEBUG_TAG, String.format("〖发送%s指令〗 targetMac=%s, groupName=%s %s",
                cmd.isGroupCmd() ? "组" : "", targetDevice.getDeviceMac(), cmd.getGroupCmdName() != null ? cmd
                        .getGroupCmdName() : "", cmd.getCmdAttrs() != null ? sb.toString() : ""));
        // Set on the caller's thread before the task is queued, rather than inside the task.
        mLastCmdMac = targetDevice.getDeviceMac();
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Attributes, serial number and group name come straight from cmd. Success is
                // judged by uSDKHelper on the returned code.
                final uSDKErrorConst result =
                        targetDevice.execDeviceOperation(cmd.getCmdAttrs(), cmd.getCmdSn(), cmd.getGroupCmdName());
                Log.w(DEBUG_TAG, "〖发送指令结果〗 name = " + result.name() + ", value = " + result.getValue());
                EventBus.getDefault().post(new uSDKDevCmdResultEvent(uSDKHelper.isSuccess(result), result));
            }
        });
    }

    /**
     * 向设备定时的发送指令
     * @param targetDevice:目标设备
     * @param cmdInfo:指令
     * @param interval:指令间隔时间(毫秒)
     * @return future 可用于取消定时发送
     */
    public static ScheduledFuture<?> sendCmdInterval(Context context, final uSDKDevice targetDevice, final uCmdInfo cmdInfo, int interval) {
        // A null device returns null, so callers must check before cancelling. cmdInfo must be
        // non-null because it is first dereferenced inside the scheduled task.
        if (targetDevice == null) {
            return null;
        }
        checkSDKAlive(context);


        // The first send happens at once, then each start waits interval ms after the previous
        // send ends. For example, interval 500 with 200 ms sends starts at 0, 700 and 1400. An
        // interval of zero or less makes the executor throw IllegalArgumentException. A send that
        // throws stops later runs. Otherwise, stop the schedule through the returned future.
        return ThreadPoolManager.getInstance().scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Log.w(DEBUG_TAG, String.format("〖发送%s指令〗 targetMac=%s, %s, attr=%s, ",
                        cmdInfo.isGroupCmd() ? "组" : "", targetDevice.getDeviceMac(),
                        cmdInfo.getGroupCmdName() != null ? cmdInfo.getGroupCmdName() : "",
                        cmdInfo.getCmdAttrs()));
                // Updated on every repetition, so code 104 results keep naming this device unless
                // another command intervenes.
                mLastCmdMac = targetDevice.getDeviceMac();
                uSDKErrorConst result = targetDevice.execDeviceOperation(cmdInfo.getCmdAttrs(), cmdInfo.getCmdSn(),
                        cmdInfo.getGroupCmdName());

                Log.w(DEBUG_TAG, "〖发送指令结果〗 name = " + result.name() + ", value = " + result.getValue());
                EventBus.getDefault().post(new uSDKDevCmdResultEvent(uSDKHelper.isSuccess(result), result));
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * 订阅设备列表变化
     */
    public static void registerDevListChangeListener(Context context) {
        checkSDKAlive(context);
        // Repeats the subscription that checkSDKAlive makes when it first starts the SDK.
        uSDKNotificationCenter.defaultCenter().subscribeDeviceListChanged(getHandler(),
                uSDKDeviceTypeConst.ALL_TYPE);
        Log.w(DEBUG_TAG, "〖订阅设备列表变化〗");
    }

    /**
     * 取消订阅设备列表变化
     */
    public static void unregisterDevListChangeListener(Context context) {
        checkSDKAlive(context);
        // Takes no handler, so it drops the list subscription made by either path.
        uSDKNotificationCenter.defaultCenter().unSubscribeDeviceListChanged();
        Log.w(DEBUG_TAG, "〖取消订阅设备列表变化〗");
    }

    /**
     * 订阅指定设备
     * @param deviceList:设备列表
     */
    public static void subscribeDevices(Context context, List<uSDKDevice> deviceList) {
        checkSDKAlive(context);
        if (deviceList != null && !deviceList.isEmpty()) {
            // Devices are turned into a MAC list. The SDK's result is only logged, not returned.
            final List<String> remoteMacList = uSDKHelper.getMacList(deviceList);
            Log.w(DEBUG_TAG, "〖订阅设备〗 remoteMacList = " + remoteMacList);
            uSDKErrorConst result =
                    uSDKNotificationCenter.defaultCenter().subscribeDevice(getHandler(), remoteMacList);
            Log.w(DEBUG_TAG, "〖订阅设备结果〗 result = " + result);
        }
    }

    /**
     * 取消订阅指定设备
     * @param deviceList:设备列表
     */
    public static void unsubscribeDevices(Context context, List<uSDKDevice> deviceList) {
        checkSDKAlive(context);
        if (deviceList != null && !deviceList.isEmpty()) {
            // A null or empty list is skipped entirely.
            uSDKNotificationCenter.defaultCenter().unSubscribeDeviceMessage(uSDKHelper.getMacList(deviceList));
        }
    }

    /**
     * 创建sdk更新通知 handler
     * 1)设备列表变化;2)上下线;3)状态;4)指令执行结果;5)报警
     */
    public static DeviceNotifyHandler getHandler() {
        // Lazy creation without locking. Because the handler is bound to the main looper,
        // notifications are handled on the UI thread whichever thread creates it.
        if (mHandler == null) {
            mHandler = new DeviceNotifyHandler();
        }
        return mHandler;
    }

    private static class DeviceNotifyHandler extends Handler {
        public DeviceNotifyHandler() {
            // Binds to the main looper, so handleMessage and the event posts run on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Stays null for unknown codes, which are only logged and not posted.
            uSDKNotifyEvent devEvent = null;
            switch (msg.what) {
                case 101: // 设备列表变化
                    Log.w(DEBUG_TAG, "【设备列表变化】");
                    // Resubscribes the current device list before the event is posted.
                    handleDeviceListChange();
                    devEvent = new uSDKDevListChangeEvent(msg.obj);
                    Log.w(DEBUG_TAG, msg.obj.toString());
                    break;
                case 102: // 上下线变化
                    Log.w(DEBUG_TAG, "【上下线变化】");
                    // Subscribes devices reported online. Offline devices are not unsubscribed
                    // here.
                    handleOnlineChange(msg.obj);
                    devEvent = new uSDKDevOnlineChangeEvent(msg.obj);
                    Log.w(DEBUG_TAG, devEvent.toString());
                    break;
                case 103: // 设备状态变化
                    Log.w(DEBUG_TAG, "【设备状态变化】");
                    devEvent = new uSDKDevStatusChangeEvent(msg.obj);
                    Log.w(DEBUG_TAG, devEvent.toString());
                    break;
                case 104: // 指令执行结果
                    Log.w(DEBUG_TAG, "【指令执行结果】");
                    // Command results are wrapped in the same event type as code 103, with
                    // mLastCmdMac attached. Subscribers therefore cannot tell the two apart by
                    // class.
                    devEvent = new uSDKDevStatusChangeEvent(mLastCmdMac, msg.obj);
                    Log.w(DEBUG_TAG, devEvent.toString());
                    break;
                case 105: // 报警
                    Log.w(DEBUG_TAG, "【设备报警】");
                    devEvent = new uSDKDevAlarmEvent(msg.obj);
                    Log.w(DEBUG_TAG, devEvent.toString());
                    break;
                default:
                    Log.w(DEBUG_TAG, String.format("上报：what=%d, obj=%s", msg.what, msg.obj));
                    break;
            }
            // 发布到UI
            if (devEvent != null) {
                // Posted on the main thread, since this handler runs there.
                EventBus.getDefault().post(devEvent);
            }
        }

        /** 处理设备列表变化：订阅变化后的设备
         * 查询设备列表,变更指定设备订阅
         */
        private void handleDeviceListChange() {
            // Subscribes every device in the SDK's list, not only newly added ones.
            List<uSDKDevice> myDevices = uSDKDeviceManager.getSingleInstance().getDeviceList();
            uSDKNotificationCenter.defaultCenter().subscribeDevice(this,
                    uSDKHelper.getMacList(myDevices));
        }

        /**
         * 变更在线设备订阅
         * @param msg
         */
        private void handleOnlineChange(Object msg) {
            // Only a Map payload from MAC to status is used. Any other payload does nothing.
            if (msg != null && msg instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, uSDKDeviceStatusConst> onlineStatusMap = (Map<String, uSDKDeviceStatusConst>) msg;
                List<String> subMacList = new ArrayList<>();

                for (Map.Entry<String, uSDKDeviceStatusConst> entry : onlineStatusMap.entrySet()) {
                    // Collects keys whose status is STATUS_ONLINE. For example, {A: ONLINE, B:
                    // OFFLINE} subscribes only A.
                    if (entry.getValue() != null && entry.getValue() == uSDKDeviceStatusConst.STATUS_ONLINE) {
                        subMacList.add(entry.getKey());
                    }
                }
                // Still called with an empty list when no device is online.
                uSDKNotificationCenter.defaultCenter().subscribeDevice(this, subMacList);
            }
        }
    }

}
