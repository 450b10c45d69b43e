/*
 * Drives the main kettle screen: it shows the selected device's temperature and mode, sends
 * BOILING, DECLINE and WARMING commands, tracks scheduled orders stored with LitePal, and hosts a
 * small local-music player bar. Device data comes two ways: a bound-device list fetched from the
 * server on resume, and uSDK events that EventBus delivers on the main thread. Both paths end in
 * updateCurDevView, which chooses between the idle panel and the work layout. The selection is an
 * index into mDevList, mirrored into static fields that other classes can read, and IDX_VIRTUAL
 * selects a simulated device that only changes the UI. Music goes through a bound
 * MusicMediaService, whose connection starts a cursor loader that feeds the track list back to the
 * binder, while voice prompts play from assets through a MediaPlayer owned by this fragment.
 */
package com.galdarix.teapotParty.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.DevShareActivity;
import com.galdarix.teapotParty.activity.LocalMusicLibraryActivity;
import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.activity.ModeDetailActivity;
import com.galdarix.teapotParty.activity.QRCodeCaptureActivity;
import com.galdarix.teapotParty.activity.SmartLinkActivity;
import com.galdarix.teapotParty.activity.WebViewActivity;
import com.galdarix.teapotParty.activity.mine.DeviceBindActivity;
import com.galdarix.teapotParty.adapter.MainModeAdapter;
import com.galdarix.teapotParty.bean.PotModeBean;
import com.galdarix.teapotParty.bean.PotModeInfo;
import com.galdarix.teapotParty.bean.SettingsBean;
import com.galdarix.teapotParty.bean.request.PotModeResponse;
import com.galdarix.teapotParty.event.uSDKDevAlarmEvent;
import com.galdarix.teapotParty.event.uSDKDevCmdResultEvent;
import com.galdarix.teapotParty.event.uSDKDevListChangeEvent;
import com.galdarix.teapotParty.event.uSDKDevOnlineChangeEvent;
import com.galdarix.teapotParty.event.uSDKDevStatusChangeEvent;
import com.galdarix.teapotParty.event.uSDKRemoteLoginEvent;
import com.galdarix.teapotParty.net.BaseReq;
import com.galdarix.teapotParty.net.VolleyFactory;
import com.galdarix.teapotParty.provider.LocalMusic;
import com.galdarix.teapotParty.provider.MusicProvider;
import com.galdarix.teapotParty.provider.MusicStatus;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.djOrderCancelApi;
import com.galdarix.teapotParty.repo.api.impl.djOrderCancelApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uDevBindApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uDevListGetApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uPmsGetNewApiImpl;
import com.galdarix.teapotParty.repo.api.uDevBindApi;
import com.galdarix.teapotParty.repo.api.uDevListGetApi;
import com.galdarix.teapotParty.repo.api.uPmsGetNewApi;
import com.galdarix.teapotParty.repo.model.uDevice;
import com.galdarix.teapotParty.repo.sp.SpHelper;
import com.galdarix.teapotParty.service.MusicMediaService;
import com.galdarix.teapotParty.usdk.ThreadPoolManager;
import com.galdarix.teapotParty.usdk.model.DeviceVo;
import com.galdarix.teapotParty.usdk.model.TeapotVo;
import com.galdarix.teapotParty.usdk.model.uTeaPotAttr;
import com.galdarix.teapotParty.usdk.uSDKApi;
import com.galdarix.teapotParty.usdk.uSDKHelper;
import com.galdarix.teapotParty.util.CommUtils;
import com.galdarix.teapotParty.util.EditTextDialog;
import com.galdarix.teapotParty.util.ToastUtil;
import com.galdarix.teapotParty.util.ValidateHelper;
import com.galdarix.teapotParty.view.CircleProgress.DonutProgress;
import com.galdarix.teapotParty.view.WheelView.TempPickerPopupWindow;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.litepal.crud.DataSupport;

/**
 * Registers itself as listener for the voice MediaPlayer and as callback for the music cursor
 * loader, so those callbacks below run against this fragment's own fields.
 */
public class PotMainFragment extends BaseFragment implements View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = "DEBUG_PotMainFragment";

    /**
     * Written to sCurErrStat by updateCurDevView and read when the error area is tapped: BIND
     * opens device binding, OFFLINE and NOT_READY open SmartLinkActivity, and READY does nothing.
     */
    public static final int ERR_STAT_READY = 0;
    public static final int ERR_STAT_BIND = 1;
    public static final int ERR_STAT_OFFLINE = 2;
    public static final int ERR_STAT_NOT_READY = 3;

    /**
     * Column indexes into each row of MP3_VOICE_PLAY: 0 is the prompt played when a mode starts, 2
     * the one played when it ends.
     */
    public static final int INDEX_STAGE_OPEN = 0;
    public static final int INDEX_STAGE_CLOSE = 2;

    /**
     * mCurIndex value that selects the simulated device; being negative it never equals a real
     * mDevList index, and the popup list uses its own separate id for that row.
     */
    public static final int IDX_VIRTUAL = -2;
    /**
     * MAC and order id under which the simulated device's scheduled orders are looked up in and
     * deleted from PotModeInfo.
     */
    public static final String MAC_VIRTUAL = "AABBCCDDEEFF";
    public static final String MODE_ID_VIRTUAL = "123";

    /**
     * Fixed temperature passed to doCalcModeRemainTime for simulated modes; 30 gives t = 3 and an
     * estimate of 8 minutes for BOILING.
     */
    public static final int VIRTUAL_TEMP = 30;

    /**
     * Static selection state shared across fragment instances: getCurDevice and the popup handlers
     * keep sCurMac and sCurDevVo in step with mCurIndex, and sCurMode holds the last reported or
     * simulated mode, null when idle.
     */
    public static TeapotVo sCurDevVo;
    public static String sCurMac;
    public static uTeaPotAttr.Mode sCurMode;
    public static int sCurErrStat;

    /**
     * When set, the next OrderTimerTask tick that finds its order inside the running window plays
     * the start prompt once and clears the flag.
     */
    public static boolean sPlayOrderFlag;

    /**
     * Last simulated mode, kept static so that reselecting the simulated device from the popup
     * restores its work layout.
     */
    private static uTeaPotAttr.Mode sLastVirtualMode;

    /**
     * Becomes true once the first bound-device list has arrived from the server.
     */
    private boolean hasFirstData = false;

    /**
     * Asset paths of the voice prompts, indexed as [voice choice from settings][stage]; the stored
     * choice must be 0 to 2 and the stage 0 or 2 to stay within bounds.
     */
    public static final String[][] MP3_VOICE_PLAY = {
            {"voice/man_1.mp3", "voice/man_2.mp3", "voice/man_3.mp3"},
            {"voice/woman_1.mp3", "voice/woman_2.mp3", "voice/woman_3.mp3"},
            {"voice/girl_1.mp3", "voice/girl_2.mp3", "voice/girl_3.mp3"}
    };

    /**
     * Set on the main thread by posts from OrderTimerTask and read by the end-work button to tell
     * whether a scheduled order has already started, in which case the kettle must also be
     * switched off.
     */
    private volatile boolean isOrderRunning;
    /**
     * These flags carry voice-prompt decisions across status updates: open is set after a mode
     * command and consumed by the next update that shows a mode, running records that a mode was
     * seen, and close is set when the user ends a mode so that no end prompt plays.
     */
    private boolean mModeRunningFlag;
    private boolean mModeCloseFlag;
    private boolean mModeOpenFlag;
    /**
     * Estimated finish time in epoch milliseconds, set by doCalcModeRemainTime and compared in
     * checkNearFinishTime.
     */
    private long mModeStopTime;
    /**
     * While true, doVoicePlay returns at once and onPrepared does not start playback; completion
     * and error reset it to false.
     */
    private boolean mVoicePlayFlag;

    /**
     * Created lazily by doVoicePlay and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * True once the user has added the simulated device; it adds one row to the device popup.
     */
    private boolean mHasVirtualDevice;

    private TempPickerPopupWindow mTempWindow;

    /**
     * True while a stored scheduled order fills the work layout; it stops showOrderMode from
     * rescheduling the countdown on every status refresh, and is cleared on pause, device switch
     * and error states.
     */
    private boolean mOrderShowFlag;
    /**
     * Id of the order currently shown, sent to the server when the user cancels it.
     */
    private String mCurOrderId;

    /**
     * Time of the last alarm dialog; static so the 3-minute limit in handleAlarmList holds across
     * fragment instances.
     */
    private static long sLastAlarmTime;

    /**
     * Parent received in getContentView; initParent changes its layout rules and onDestroyView
     * restores them.
     */
    private ViewGroup mContainer;
    /**
     * Handle to the repeating OrderTimerTask; it is cancelled before a new one is scheduled, on
     * pause, and when an order is cancelled or finishes.
     */
    private ScheduledFuture<?> mOrderFuture;
    private MainModeAdapter mModeAdapter;
    private PopDevNameAdapter mPopDevAdapter;
    private ListPopupWindow mDevPopWindow;
    /**
     * Settings cache filled lazily by getSettings and dropped in onPause, so the next use reloads
     * it from the database.
     */
    private SettingsBean mSettings;

    private ImageView ivTitleList;
    private ImageView ivTitleWaterMap;
    private ImageView ivTitleShare;
    private TextView tvTitle;
    private Button btnDecling;
    private Button btnBoiling;
    private Button btnWarming;
    private DonutProgress pgTemp;
    private Button btnPlay;
    private TextView tvTempValue;
    private TextView tvDevStat;

    private GridView gvmode;

    private ViewGroup rlMainTemp;
    private ViewGroup rlMainError;
    private TextView tvDevError;

    private ViewGroup layoutPanel;

    private ViewGroup layoutWork;
    private DonutProgress pgTempWork;
    private TextView tvTempValueWork;
    private TextView tvDevStatWork;
    private TextView tvStatModeWork;
    private TextView tvStatRemainTimeWork;
    private TextView tvStepHintWork;
    private Button btnWorkPlay;
    private Button btnAction;

    /**
     * Both lists start empty and are replaced by server responses; the order of mDevList defines
     * the indexes used by mCurIndex and by the popup ids.
     */
    private List<PotModeBean> mModeList;
    private List<DeviceVo> mDevList;
    private Timer mProgressTimer;
    /**
     * Upper bound for the dial animation in doProgressTimerRun; holds the last displayed
     * temperature and is reset to 0 in error states.
     */
    private int targetTemp = 0;

    private ProgressReceiver progressReceiver;

    private MusicMediaService.MusicBinder musicBinder;
    /**
     * Loader id picked at random once, when the class is initialized.
     */
    private static final int LOADER_ID = new Random(System.currentTimeMillis()).nextInt();

    private TextView textView_play_title;
    private ImageView imageView_play;
    private ImageView imageView_play_back;
    private ImageView imageView_play_next;
    private ImageView imageView_play_menu;

    /**
     * True until onLoadFinished has shown the first track title; it also decides whether a service
     * connection starts the loader.
     */
    private boolean isFirstLoading = true;

    private int currentMax;
    /**
     * Last positive playback position broadcast by the service, passed back to startPlay to
     * resume.
     */
    private int currentPosition;
    /**
     * Index of the track the service last reported as current; play starts from it.
     */
    private int currentMusic;
    private int currIndex = 0;
    private int mCurIndex;
    /**
     * Icon resource last set on the play button, reapplied in onStart.
     */
    private int mMusicDrawableId;

    private ArrayList<LocalMusic> mLocalMusicList;
    private String mLastMusicTitle;

    private int screenWidth;
    private int screenHeight;

    @Override
    public void initData() {
        // Both cache getters return empty lists, so the screen shows the unbound state until the
        // remote fetches started in onResume return.
        mModeList = getCacheModeList();
        mDevList = getCacheDevList();
        String appKey = (String) CommUtils.getMetaValue(getActivity(), "APP_KEY");
        // Logs only whether the APP_KEY meta-data is present, never its value.
        Log.e(TAG, TextUtils.isEmpty(appKey) ? "APP_KEY is empty" : "APP_KEY is set");

        isFirstLoading = true;
        // Binding the service and registering the receiver here pair with the unbind and
        // unregister in onDestroy; the music loader starts only once the service connects.
        connectToService();
        registerReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Title and play icon are reapplied from fields because those survive a view recreation
        // while the widgets are new.
        textView_play_title.setText(mLastMusicTitle);
        if (mMusicDrawableId > 0) {
            imageView_play.setImageResource(mMusicDrawableId);
        }
    }

    /**
     * Listens for the three service broadcasts handled by ProgressReceiver; it is registered on
     * the activity, so onDestroy must unregister it from the same activity.
     */
    private void registerReceiver() {
        progressReceiver = new ProgressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MusicMediaService.UPDATE_PROGRESS);
        intentFilter.addAction(MusicMediaService.UPDATE_DURATION);
        intentFilter.addAction(MusicMediaService.UPDATE_CURRENT_MUSIC);
        getActivity().registerReceiver(progressReceiver, intentFilter);
    }
    
    /**
     * EventBus calls these handlers on the main thread only while registered, which is between
     * onResume and onPause.
     */
    public void onEventMainThread(uSDKDevListChangeEvent event) {
        // A change in the uSDK device list leads either to a full remote reload or to reattaching
        // devices, as decided in handleDeviceListChange.
        handleDeviceListChange(event.getDevices());
    }

    public void onEventMainThread(uSDKDevStatusChangeEvent event) {
        updateCurDevView();
    }

    public void onEventMainThread(uSDKDevCmdResultEvent event) {
        // Only a successful command redraws, since a failed one leaves the device state as it was.
        if (event.isSuccess()) {
            updateCurDevView();
        }
    }

    public void onEventMainThread(uSDKDevOnlineChangeEvent event) {
        handleOnlineChange(event.getOnlineStatusMap());
    }

    public void onEventMainThread(uSDKDevAlarmEvent event) {
        handleAlarmList(event.getAlarmMap());
    }

    public void onEventMainThread(uSDKRemoteLoginEvent event) {
        // After a successful remote login, the bound devices reachable remotely are subscribed so
        // their status events start arriving.
        if (event.isSuccess()) {
            uSDKApi.subscribeDevices(getActivity(), uSDKHelper.getRemoteDevices(mDevList));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener and initAdapter, which use the fields it sets;
        // initParent adjusts the container this view is inflated into.
        View v = inflater.inflate(R.layout.frg_main, container, false);
        initMeasure();

        initView(v);
        initListener();
        initAdapter();
        initParent(container);

        return v;
    }

    private void initMeasure() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screen width and height are stored in fields before the views are built.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void connectToService() {
        Intent intent = new Intent(getActivity(), MusicMediaService.class);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts back the rule that keeps the container above the tab host and restores the default
        // background, undoing initParent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, android.R.id.tabhost);
        mContainer.setLayoutParams(params);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).changeBackground(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes registerReceiver and connectToService from initData; the voice player is released
        // only if one was ever created.
        getActivity().unregisterReceiver(progressReceiver);
        getActivity().unbindService(serviceConnection);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here pairs with the unregister in onPause, so events reach this screen only
        // while it is in front.
        EventBus.getDefault().register(this);

        // Subscribes the devices uSDK already knows before the remote list arrives.
        uSDKApi.subscribeDevices(getActivity(), uSDKApi.getDeviceList(getActivity()));
        // updateData starts asynchronous requests; updateView draws at once with the current
        // lists, and the request callbacks draw again when data arrives.
        updateData();
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
        // Dropping the shown order lets showOrderMode rebuild the countdown on resume, and
        // dropping the settings cache makes changes made elsewhere reload.
        mOrderShowFlag = false;
        mSettings = null;
        doProgressTimerCancel();
        // Stops the once-per-second order countdown so it does not post to views while the screen
        // is paused.
        if (mOrderFuture != null && !mOrderFuture.isDone()) {
            mOrderFuture.cancel(true);
        }
    }

    private void initView(View v) {
        layoutPanel = (ViewGroup) v.findViewById(R.id.layout_main_panel);
        btnDecling = (Button) v.findViewById(R.id.btn_decling);
        btnBoiling = (Button) v.findViewById(R.id.btn_boiling);
        btnWarming = (Button) v.findViewById(R.id.btn_warming);

        btnPlay = (Button) v.findViewById(R.id.btn_play);

        tvTempValue = (TextView) v.findViewById(R.id.tv_temp_value);
        tvDevStat = (TextView) v.findViewById(R.id.tv_dev_stat);

        pgTemp = (DonutProgress) v.findViewById(R.id.progress_temp);
        gvmode = (GridView) v.findViewById(R.id.gv_mode);

        tvDevError = (TextView) v.findViewById(R.id.tv_dev_error);

        rlMainTemp = (ViewGroup) v.findViewById(R.id.rl_main_temp);
        rlMainError = (ViewGroup) v.findViewById(R.id.rl_main_error);

        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        ivTitleList = (ImageView) v.findViewById(R.id.iv_title_list);
        ivTitleWaterMap = (ImageView) v.findViewById(R.id.iv_title_water_map);
        ivTitleShare = (ImageView) v.findViewById(R.id.iv_title_share);

        layoutWork = (ViewGroup) v.findViewById(R.id.layout_main_work);
        pgTempWork = (DonutProgress) v.findViewById(R.id.progress_work_temp);
        tvTempValueWork = (TextView) v.findViewById(R.id.tv_work_temp_value);
        tvDevStatWork = (TextView) v.findViewById(R.id.tv_work_dev_stat);
        tvStatModeWork = (TextView) v.findViewById(R.id.tv_work_stat_mode);
        tvStatRemainTimeWork = (TextView) v.findViewById(R.id.tv_work_stat_remain_time);
        tvStepHintWork = (TextView) v.findViewById(R.id.tv_work_step_hint);
        btnWorkPlay = (Button) v.findViewById(R.id.btn_work_play);
        btnAction = (Button) v.findViewById(R.id.btn_work_action);

        //初始化播放器
        imageView_play_menu = (ImageView) v.findViewById(R.id.imageView_play_menu);
        imageView_play_next = (ImageView) v.findViewById(R.id.imageView_play_next);
        imageView_play = (ImageView) v.findViewById(R.id.imageView_play);
        imageView_play_back = (ImageView) v.findViewById(R.id.imageView_play_back);
        textView_play_title = (TextView) v.findViewById(R.id.textView_play_title);


        // The four player-bar controls share onClick with the rest of the screen.
        imageView_play_menu.setOnClickListener(this);
        imageView_play_next.setOnClickListener(this);
        imageView_play.setOnClickListener(this);
        imageView_play_back.setOnClickListener(this);
    }

    private void initParent(ViewGroup container) {
        mContainer = container;

        // Switches the activity background and sets the ABOVE anchor to 0, removing it so the
        // container can extend under the tab host while this screen shows.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).changeBackground(true);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, 0);
        container.setLayoutParams(params);
    }

    private void initListener() {
        btnDecling.setOnClickListener(this);
        btnBoiling.setOnClickListener(this);
        btnWarming.setOnClickListener(this);
        rlMainError.setOnClickListener(this);

        ivTitleShare.setOnClickListener(this);
        ivTitleWaterMap.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        ivTitleList.setOnClickListener(this);

        btnPlay.setOnClickListener(this);
        btnWorkPlay.setOnClickListener(this);
        btnAction.setOnClickListener(this);
    }

    private void updateData() {
        // Starts the mode and device requests, whose results arrive later, and sets the voice
        // button icons from local settings right away.
        updateModeDataRemote();
        updateDevDataRemote();
        updateVoicePlayLocal();
    }

    private void updateView() {
        updateModeListView();
        updateCurDevView();
    }

    private void updateModeListView() {
        mModeAdapter.setModes(mModeList);
        mModeAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        mModeAdapter = new MainModeAdapter(getActivity(), mModeList);
        gvmode.setAdapter(mModeAdapter);
        gvmode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Id -1 marks the grid's extra tile: it first leaves delete mode if any item is
                // marked, otherwise it switches the main activity to tab 1.
                if (id == -1L) {
                    if (mModeAdapter.hasDeleteMode()) {
                        mModeAdapter.disableDeleteAll();
                    } else if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showTab(1);
                    }
                } else {
                    PotModeBean modeBean = mModeAdapter.getItem(position);
                    if (modeBean != null) {
                        // An item marked for deletion is unmarked; a default mode (mo_default 1)
                        // only gets a toast, any other is removed on the server.
                        if (modeBean.isToDelete()) {
                            if (modeBean.getMo_default() == 1) {
                                Toast.makeText(getActivity(), "不能删除默认模式", Toast.LENGTH_SHORT).show();
                                modeBean.setIsToDelete(false);
                                mModeAdapter.notifyDataSetChanged();
                            } else {
                                modeBean.setIsToDelete(false);
                                doCancelFavorite((int) id);
                            }
                        } else {
                            // Unmarked items open their detail screen, using the adapter's item id
                            // as the detail id.
                            Intent intent = new Intent(getActivity(), ModeDetailActivity.class);
                            intent.putExtra(ModeDetailActivity.EXTRA_DETAIL_ID, (int) id);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        gvmode.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press marks the item for deletion and returns true so no click follows;
                // the extra tile is ignored.
                if (id != -1L) {
                    PotModeBean modeBean = mModeAdapter.getItem(position);
                    if (modeBean != null) {
                        modeBean.setIsToDelete(true);
                    }
                    mModeAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        mPopDevAdapter = new PopDevNameAdapter();

    }

    /**
     * Posts the mode id and cached user id to delquickModel; the adapter drops the mode only after
     * the server confirms, a server-side failure changes nothing, and a network error shows a
     * toast.
     */
    private void doCancelFavorite(final int id) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("id", "" + id);
        mParams.put("userid", "" + App.getUserIdCache());

        VolleyFactory.instance().post(getActivity(), "delquickModel", mParams, BaseReq.class, new VolleyFactory.BaseRequest<BaseReq>() {
            @Override
            public void requestSucceed(BaseReq object) {
                mModeAdapter.deleteMode(id);
                Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestFailed() {

            }

            @Override
            public void requestNetError() {
                ToastUtil.toast(getActivity(), "网络不给力，请稍后再试");
            }
        });
    }

    /**
     * Animates the temperature dials one degree per tick on the UI thread until they pass
     * targetTemp, then cancels itself; from 40 with a target of 42 it shows 41 and 42 and stops on
     * the third tick.
     */
    private void doProgressTimerRun(long delay, long period) {
        mProgressTimer = new Timer();
        mProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The mProgressTimer check skips a tick that was already queued when
                        // doProgressTimerCancel cleared the timer.
                        if (pgTemp != null && mProgressTimer != null) {
                            int tempCur = pgTemp.getProgress() + 1;
                            if (tempCur > targetTemp) {
                                mProgressTimer.cancel();
                            } else {
                                pgTemp.setProgress(tempCur);
                                pgTempWork.setProgress(tempCur);
                                tvTempValue.setText(String.format("%02d", tempCur));
                                tvTempValueWork.setText(String.format("%02d", tempCur));
                            }
                        }
                    }
                });
            }
        }, delay, period);
    }

    private void doProgressTimerCancel() {
        if (mProgressTimer != null) {
            // Clearing the field as well as cancelling makes any tick already posted to the UI
            // thread skip its update.
            mProgressTimer.cancel();
        }
        mProgressTimer = null;
    }

    /**
     * Asks the selected device to report its status, using the silent check so a detached base is
     * logged rather than shown as a dialog.
     */
    private void sendDevStatCheck() {
        TeapotVo curDevice = getCurDevice();
        if (!checkDeviceValidate(curDevice, true) || curDevice == null) {
            return;
        }
        curDevice.sendCheckStatus(getActivity());
    }

    private boolean checkDeviceValidate(TeapotVo curDevice) {
        return checkDeviceValidate(curDevice, false);
    }

    /**
     * Returns false with only a log when the device or its uSDK device is missing or offline; a
     * detached base (getDetachStat true) also returns false and shows an error dialog unless
     * silence is set.
     */
    private boolean checkDeviceValidate(TeapotVo curDevice, boolean silence) {
        if (curDevice == null || curDevice.getDevice() == null) {
            Log.d(TAG, "设备不能为空");
            return false;
        }
        if (!curDevice.isOnline()) {
            Log.d(TAG, String.format("设备mac: %s, 未准备就绪", curDevice.getMac()));
            return false;
        }
        uTeaPotAttr attr = curDevice.getAttr();
        if (attr != null && attr.getDetachStat() != null && attr.getDetachStat()) {
            if (silence) {
                Log.d(TAG, String.format("设备mac: %s, 底座分离", curDevice.getMac()));
            } else {
                getBaseActivity().showErrorDlg(getString(R.string.dlg_err_dev_detach));
            }
            return false;
        }
        return true;
    }

    /**
     * Selects a real device by list index and copies its MAC into sCurMac. An empty list clears
     * sCurMac, and an index past the end is logged and ignored, keeping the old selection; with 3
     * devices, index 3 is ignored.
     */
    protected void updateCurIndex(int index) {
        if (mDevList == null || mDevList.isEmpty()) {
            sCurMac = null;
            return;
        }
        int count = mDevList.size();

        if (count <= index) {
            Log.d(TAG, "所选设备不存在");
            return;
        }

        mCurIndex = index;
        sCurMac = mDevList.get(index).getMac();

    }

    /**
     * Returns the selected device, or null when the list is empty or mCurIndex lies outside it,
     * which covers IDX_VIRTUAL. It also refreshes sCurMac and sCurDevVo, and casts the element to
     * TeapotVo, so mDevList must hold TeapotVo instances.
     */
    private TeapotVo getCurDevice() {
        TeapotVo vo = null;
        if (mDevList != null && !mDevList.isEmpty() && mCurIndex >= 0 && mCurIndex < mDevList.size()) {
            sCurMac = mDevList.get(mCurIndex).getMac();
            vo = (TeapotVo) mDevList.get(mCurIndex);
            sCurDevVo = vo;
        }
        return vo;
    }

    /**
     * Each call returns a fresh empty list; nothing here carries lists over between sessions.
     */
    private List<PotModeBean> getCacheModeList() {
        return new ArrayList<>();
    }

    public List<DeviceVo> getCacheDevList() {
        return new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // The device is captured before dispatch, so the temperature picker callback acts on the
        // device that was selected when the button was pressed.
        final TeapotVo curDevice = getCurDevice();

        switch (v.getId()) {

            //播放上一首
            case R.id.imageView_play_back:

                // Previous and next go through the service binder and show the pause icon because
                // the service keeps playing; an empty or not yet loaded library shows a toast
                // instead.
                if (mLocalMusicList != null && !mLocalMusicList.isEmpty()) {
                    musicBinder.toPrevious();
                    mMusicDrawableId = R.drawable.icon_music_pause;
                    imageView_play.setImageResource(mMusicDrawableId);
                } else {
                    Toast.makeText(getActivity(), "本地音乐库没有音乐", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.imageView_play:

                if (mLocalMusicList != null && !mLocalMusicList.isEmpty()) {
                    // play toggles between stopping and resuming the track the service last
                    // reported, from the stored position.
                    play(currentMusic);
                } else {
                    Toast.makeText(getActivity(), "本地音乐库没有音乐", Toast.LENGTH_SHORT).show();
                }

                break;

            //播放下一首
            case R.id.imageView_play_next:

                if (mLocalMusicList != null && !mLocalMusicList.isEmpty()) {
                    musicBinder.toNext();
                    mMusicDrawableId = R.drawable.icon_music_pause;
                    imageView_play.setImageResource(mMusicDrawableId);
                } else {
                    Toast.makeText(getActivity(), "本地音乐库没有音乐", Toast.LENGTH_SHORT).show();
                }


                break;
            //播放菜单
            case R.id.imageView_play_menu:

                startActivity(new Intent(getActivity(), LocalMusicLibraryActivity.class));

                break;

            case R.id.rl_main_error:
                // ERR_STAT_READY matches no case, so tapping the error area then does nothing.
                switch (sCurErrStat) {
                    case ERR_STAT_BIND:
                        startActivity(new Intent(getActivity(), DeviceBindActivity.class));
                        break;
                    case ERR_STAT_NOT_READY:
                    case ERR_STAT_OFFLINE:
                        startActivity(new Intent(getActivity(), SmartLinkActivity.class));
                        break;
                }
                break;
            case R.id.btn_play:
            case R.id.btn_work_play:
                doChangeVoice();
                break;
            case R.id.btn_warming:
                // The picker is rebuilt on each tap; confirming either simulates WARMING on the
                // simulated device or sends the chosen temperature and then WARMING mode to a
                // valid real device.
                mTempWindow = new TempPickerPopupWindow(getActivity());
                mTempWindow.showAtLocation(layoutPanel, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                mTempWindow.setOnClickListener(new TempPickerPopupWindow.OnClickListener() {
                    @Override
                    public void onSureBtnClick(int temperature) {
                        if (mCurIndex == IDX_VIRTUAL) {
                            updateVirtualModeView(uTeaPotAttr.Mode.WARMING);
                            doVoicePlay(INDEX_STAGE_OPEN);
                        } else {
                            if (!checkDeviceValidate(curDevice) || curDevice == null) {
                                // pass
                            } else {
                                curDevice.setTemperature(getActivity(), temperature);
                                curDevice.setMode(getActivity(), uTeaPotAttr.Mode.WARMING);
                                // Marks that a mode was requested, so the next status update
                                // showing a running mode plays the start prompt.
                                mModeOpenFlag = true;
                            }
                        }
                        mTempWindow.dismiss();
                    }

                    @Override
                    public void onCancelBtnClick() {
                        mTempWindow.dismiss();
                    }
                });
                break;
            case R.id.btn_boiling:
                // Boiling and DECLINE follow the same pattern as warming, without a temperature.
                if (mCurIndex == IDX_VIRTUAL) {
                    updateVirtualModeView(uTeaPotAttr.Mode.BOILING);
                    doVoicePlay(INDEX_STAGE_OPEN);
                } else {
                    if (!checkDeviceValidate(curDevice) || curDevice == null) {
                        // pass
                    } else {
                        curDevice.setMode(getActivity(), uTeaPotAttr.Mode.BOILING);
                        mModeOpenFlag = true;
                    }
                }
                break;
            case R.id.btn_decling:
                if (mCurIndex == IDX_VIRTUAL) {
                    updateVirtualModeView(uTeaPotAttr.Mode.DECLINE);
                    doVoicePlay(INDEX_STAGE_OPEN);
                } else {
                    if (!checkDeviceValidate(curDevice) || curDevice == null) {
                        // pass
                    } else {
                        curDevice.setMode(getActivity(), uTeaPotAttr.Mode.DECLINE);
                        mModeOpenFlag = true;
                    }
                }
                break;
            case R.id.iv_title_water_map:
                // Builds the water-map page address with the stored user id and token as query
                // parameters; coordinates are added only when both latitude and longitude are
                // stored, printed with %f to six decimals.
                String userId = SpHelper.get("uhome.uid", "");
                String token = SpHelper.get("uhome.token", "");
                String url = String.format("%s?userId=%s&token=%s", "http://watermap.example:7800/contents/index.html",
                        userId, token);
                Double latitude = SpHelper.get("location.latitude", null);
                Double longitude = SpHelper.get("location.longitude", null);
                if (latitude != null && longitude != null) {
                    url += String.format("&lat=%f&lng=%f", latitude, longitude);
                }
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("mUrl", url);
                i.putExtra("title", "水地图");
                startActivity(i);
                break;
            case R.id.iv_title_list:
            case R.id.tv_title:
                // A second tap while the list is open is ignored.
                if (mDevPopWindow != null && mDevPopWindow.isShowing()) {
                    return;
                }
                mDevPopWindow = new ListPopupWindow(getActivity());
                mDevPopWindow.setAdapter(mPopDevAdapter);
                mDevPopWindow.setAnchorView(tvTitle);
                // The width fits the widest row measured by measureContentWidth, and the offset
                // centres the popup under the title: a 300 px title and a 200 px popup give an
                // offset of 50.
                mDevPopWindow.setWidth(measureContentWidth(mPopDevAdapter));
                mDevPopWindow.setHorizontalOffset((tvTitle.getWidth() - mDevPopWindow.getWidth()) / 2);
                mDevPopWindow.setVerticalOffset(20);
                mDevPopWindow.setDropDownGravity(Gravity.CENTER);
                mDevPopWindow.setHeight(ListPopupWindow.WRAP_CONTENT);

                mDevPopWindow.setModal(true);
                mDevPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_dev_list));

                mDevPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mDevPopWindow.dismiss();
                        // The negative constants are the fixed action rows and the simulated
                        // device; any other id is an mDevList index, as produced by
                        // PopDevNameAdapter.getItemId.
                        switch ((int) id) {
                            case PopDevNameAdapter.ID_VIRTUAL_ADD:
                                if (mHasVirtualDevice) {
                                    Toast.makeText(getActivity(), "您已添加过虚拟设备", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Adding the simulated device selects it at once and clears
                                    // the shared state so no real device or mode stays attached;
                                    // the adapter refresh makes its extra row appear.
                                    mHasVirtualDevice = true;
                                    mCurIndex = IDX_VIRTUAL;
                                    mOrderShowFlag = false;
                                    sCurErrStat = ERR_STAT_READY;
                                    sCurMac = MAC_VIRTUAL;
                                    sCurDevVo = null;
                                    sCurMode = null;
                                    initVirtualView();
                                    mPopDevAdapter.notifyDataSetChanged();
                                }
                                break;
                            case PopDevNameAdapter.ID_SCAN_ADD:
                                // Starts a QR scan whose result comes back through
                                // onActivityResult.
                                IntentIntegrator.forSupportFragment(PotMainFragment.this)
                                        .setCaptureActivity(QRCodeCaptureActivity.class)
                                        .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                                        .setOrientationLocked(false)
                                        .initiateScan();
                                break;
                            case PopDevNameAdapter.ID_BIND_ADD:
                                startActivity(new Intent(getActivity(), DeviceBindActivity.class));
                                break;
                            case PopDevNameAdapter.ID_DEV_VIRTUAL:
                                mCurIndex = IDX_VIRTUAL;
                                mOrderShowFlag = false;
                                sCurErrStat = ERR_STAT_READY;
                                sCurMac = MAC_VIRTUAL;
                                sCurDevVo = null;
                                // Reselecting the simulated device restores its last simulated
                                // mode, if there was one.
                                sCurMode = sLastVirtualMode;
                                updateVirtualView();
                                break;
                            default:
                                // Picking a real device drops the shown order, requests a fresh
                                // status, and redraws from cached state until the status event
                                // arrives.
                                mOrderShowFlag = false;
                                updateCurIndex((int) id);
                                sendDevStatCheck();
                                updateCurDevView();
                                break;
                        }
                    }
                });

                final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                // Dims the activity window while the popup is open; the dismiss listener restores
                // full opacity.
                lp.alpha = 0.7f;
                getActivity().getWindow().setAttributes(lp);
                mDevPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getActivity().getWindow().setAttributes(lp);
                    }
                });

                mDevPopWindow.show();
                break;
            case R.id.iv_title_share:
                // Sharing needs a selected real device; the simulated device has no TeapotVo, so
                // it falls into the error branch.
                String mac = (getCurDevice() != null) ? getCurDevice().getMac() : null;
                if (!TextUtils.isEmpty(mac)) {
                    Intent intent = new Intent(getActivity(), DevShareActivity.class);
                    intent.putExtra(DevShareActivity.EXTRA_DEV_MAC, mac);
                    startActivity(intent);
                } else {
                    getBaseActivity().showErrorDlg("您还未绑定设备，请先绑定设备");
                }
                break;
            case R.id.btn_work_action:
                if (mCurIndex == IDX_VIRTUAL) {
                    // Ending work on the simulated device resets its view, clears its mode,
                    // deletes its stored orders and stops the countdown.
                    initVirtualView();
                    sLastVirtualMode = null;
                    sCurMode = null;

                    DataSupport.deleteAll(PotModeInfo.class, "orderId = ?", MODE_ID_VIRTUAL);
                    if (mOrderFuture != null && !mOrderFuture.isDone()) {
                        mOrderFuture.cancel(true);
                    }
                } else {
                    // With no live mode the work layout is showing a scheduled order: it is
                    // cancelled on the server, and if it has already started the kettle is
                    // switched off as well.
                    if (sCurMode == null) {
                        doSendCancelOrderCmd(mCurOrderId);
                        if (isOrderRunning) {
                            if (!checkDeviceValidate(curDevice) || curDevice == null) {
                                // pass
                            } else {
                                curDevice.switchOff(getActivity());
                                // Tells the next idle status update that the user ended the mode,
                                // so no end prompt plays.
                                mModeCloseFlag = true;
                            }
                        }
                    } else {
                        if (!checkDeviceValidate(curDevice) || curDevice == null) {
                            // pass
                        } else {
                            curDevice.switchOff(getActivity());
                            mModeCloseFlag = true;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Plays one voice prompt from assets for the given stage. It returns early when a prompt is
     * flagged as playing, or when voice is off or no voice was chosen in settings. The player is
     * created once with this fragment as its listener, then reset and prepared asynchronously for
     * each prompt, and onPrepared starts it.
     */
    private void doVoicePlay(int stage) {
        if (mVoicePlayFlag) {
            return;
        }
        if (!getSettings().isVoiceOpen() || !getSettings().hasChoose()) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mVoicePlayFlag = false;
        }
        try {
            // The descriptor is closed once setDataSource has it; an IOException, such as a
            // missing asset, is only logged.
            AssetFileDescriptor descriptor = getActivity().getAssets().openFd(MP3_VOICE_PLAY[getSettings().getVoiceChoose()][stage]);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("MediaPlayer", e.getMessage());
        }
    }

    private void doChangeVoice() {
        // Flips the stored voice flag between 0 and 1 (1 - 1 = 0, 1 - 0 = 1), saves it, and swaps
        // both music buttons between the animated and closed backgrounds.
        getSettings().setVoiceOpen(1 - getSettings().getVoiceOpen());
        getSettings().save();
        if (getSettings().isVoiceOpen()) {
            btnPlay.setBackgroundResource(R.drawable.anm_list_music_play);
            btnWorkPlay.setBackgroundResource(R.drawable.anm_list_music_play);
        } else {
            btnPlay.setBackgroundResource(R.drawable.btn_music_close);
            btnWorkPlay.setBackgroundResource(R.drawable.btn_music_close);
        }
    }

    private void initVirtualView() {
        // Shows the idle panel for the simulated device at a fixed 40 degrees, with all three mode
        // buttons enabled and unselected.
        layoutPanel.setVisibility(View.VISIBLE);
        layoutWork.setVisibility(View.GONE);

        rlMainTemp.setVisibility(View.VISIBLE);
        tvDevError.setVisibility(View.GONE);
        tvTitle.setText("我的虚拟设备");
        tvTempValue.setText("40");
        tvTempValueWork.setText("40");
        pgTemp.setProgress(40);
        pgTempWork.setProgress(40);
        tvDevStat.setText("");
        tvDevStatWork.setText("");
        btnBoiling.setEnabled(true);
        btnWarming.setEnabled(true);
        btnDecling.setEnabled(true);

        btnBoiling.setSelected(false);
        btnWarming.setSelected(false);
        btnDecling.setSelected(false);
    }

    private void updateVirtualModeView(uTeaPotAttr.Mode mode) {
        // Shows the simulated device running the given mode at a fixed 40 degrees, records the
        // mode in sCurMode and sLastVirtualMode, and estimates the finish from VIRTUAL_TEMP; a
        // null mode changes nothing.
        if (mode != null) {
            layoutPanel.setVisibility(View.GONE);
            layoutWork.setVisibility(View.VISIBLE);

            tvDevStat.setText("");
            tvStepHintWork.setVisibility(View.GONE);

            tvTitle.setText("我的虚拟设备");
            tvTempValue.setText("40");
            tvTempValueWork.setText("40");
            pgTemp.setProgress(40);
            pgTempWork.setProgress(40);
            switch (mode) {
                case BOILING:
                    tvDevStatWork.setText("煮沸中");
                    break;
                case DECLINE:
                    tvDevStatWork.setText("除氯中");
                    break;
                case WARMING:
                    tvDevStatWork.setText("保温中");
                    break;
            }
            sCurMode = mode;
            sLastVirtualMode = mode;
            doCalcModeRemainTime(VIRTUAL_TEMP, mode);
        }
    }

    private void updateVirtualView() {
        // A remembered simulated mode goes straight to the work layout; otherwise stored orders
        // for MAC_VIRTUAL decide between the work layout with an order and the idle panel.
        btnBoiling.setEnabled(true);
        btnWarming.setEnabled(true);
        btnDecling.setEnabled(true);
        if (sLastVirtualMode != null) {
            updateVirtualModeView(sLastVirtualMode);
        } else {
            showOrderMode(MAC_VIRTUAL);
            tvTitle.setText("我的虚拟设备");

            rlMainTemp.setVisibility(View.VISIBLE);
            tvDevError.setVisibility(View.GONE);
            if (mOrderShowFlag) {
                layoutPanel.setVisibility(View.GONE);
                layoutWork.setVisibility(View.VISIBLE);
                tvTempValueWork.setText("40");
                pgTempWork.setProgress(40);
            } else {
                initVirtualView();
            }
        }
    }

    private void play(int position) {

        // Toggles playback through the binder: stops if playing, otherwise starts the given track
        // from currentPosition, keeping mMusicDrawableId in step for onStart; musicBinder is set
        // only once the service has connected.
        if (musicBinder.isPlaying()) {
            musicBinder.stopPlay();
            mMusicDrawableId = R.drawable.icon_music_play;
            imageView_play.setImageResource(mMusicDrawableId);
        } else {
            musicBinder.startPlay(position, currentPosition);
            mMusicDrawableId = R.drawable.icon_music_pause;
            imageView_play.setImageResource(mMusicDrawableId);
        }
    }

    //播放状态的监听
    class ProgressReceiver extends BroadcastReceiver {
        /**
         * Handles the three broadcasts registered in registerReceiver, on the main thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MusicMediaService.UPDATE_PROGRESS.equals(action)) {
                int progress = intent.getIntExtra(MusicMediaService.UPDATE_PROGRESS, 0);
                // A zero position is ignored, so a reset broadcast does not lose the resume point.
                if (progress > 0) {
                    currentPosition = progress;
                }
            } else if (MusicMediaService.UPDATE_CURRENT_MUSIC.equals(action)) {
                currentMusic = intent.getIntExtra(MusicMediaService.UPDATE_CURRENT_MUSIC, 0);
                // An index outside the loaded list, or no list yet, clears the title and shows the
                // play icon.
                if (mLocalMusicList != null && mLocalMusicList.size() > currentMusic) {
                    mLastMusicTitle = mLocalMusicList.get(currentMusic).getFileName();
                } else {
                    mLastMusicTitle = "";
                    mMusicDrawableId = R.drawable.icon_music_play;
                    imageView_play.setImageResource(mMusicDrawableId);
                }
                textView_play_title.setText(mLastMusicTitle);
            } else if (MusicMediaService.UPDATE_DURATION.equals(action)) {
                currentMax = intent.getIntExtra(MusicMediaService.UPDATE_DURATION, 0);
                // Duration arrives in milliseconds and is only logged in seconds; 215000 becomes
                // 215.
                int max = currentMax / 1000;
                Log.v(TAG, "[Main ProgressReciver] Receive duration : " + max);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.w("MediaPlayer", String.format("onBufferingUpdate, percent=%d", percent));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.w("MediaPlayer", "onPrepared");
        // Playback starts only when no prompt is flagged as playing; the button animations run
        // only when the backgrounds are the animated drawables set while voice is on.
        if (!mVoicePlayFlag) {
            mp.start();
            if (btnPlay.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) btnPlay.getBackground()).start();
            }
            if (btnWorkPlay.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) btnWorkPlay.getBackground()).start();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.w("MediaPlayer", "onCompletion");

        // Stopping and resetting leaves the player idle, so the next doVoicePlay can set a new
        // data source.
        mp.stop();
        mp.reset();

        if (btnPlay.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) btnPlay.getBackground()).stop();
        }
        if (btnWorkPlay.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) btnWorkPlay.getBackground()).stop();
        }
        mVoicePlayFlag = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("MediaPlayer", String.format("onError, what=%d, extra=%d", what, extra));
        mVoicePlayFlag = false;

        if (btnPlay.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) btnPlay.getBackground()).stop();
        }
        if (btnWorkPlay.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) btnWorkPlay.getBackground()).stop();
        }

        // Returning false makes MediaPlayer also call onCompletion, which resets the player.
        return false;
    }

    /**
     * Countdown for a stored scheduled order, run every second on the pool thread set up in
     * showOrderMode. It computes seconds until start and until finish, rounding up, and posts text
     * to the work views on the UI thread; it posts nothing while a live mode is reported (sCurMode
     * not null).
     */
    private class OrderTimerTask implements Runnable {
        long startTime;
        long overTime;
        String modeName;

        public OrderTimerTask(long startTime, long overTime, String modeName) {
            this.startTime = startTime;
            this.overTime = overTime;
            this.modeName = modeName;
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Rounding up keeps the display from reaching zero early: 1.2 s left shows as 2.
            final int remainStartSec = (int) Math.ceil((startTime - now) / 1000.0);
            final int remainOverSec = (int) Math.ceil((overTime - now) / 1000.0);
            if (remainStartSec > 0) {
                // Splits the seconds into days, hours, minutes and seconds: 90061 s gives 1501
                // min, 25 h and 1 day, shown as 1 day plus 1:01:01.
                final int remainStartMin = remainStartSec / 60;
                final int remainStartHour = remainStartMin / 60;
                final int remainStartDay = remainStartHour / 24;
                if (sCurMode == null) {
                    tvStatModeWork.post(new Runnable() {
                        @Override
                        public void run() {
                            isOrderRunning = false;
                            tvStatModeWork.setText(String.format("正在预约 %s模式", modeName));
                            tvStatRemainTimeWork.setText(String.format("预计%s%d:%02d:%02d后开始执行",
                                    (remainStartDay > 0) ? (remainStartDay + "天") : "",
                                    remainStartHour % 24,
                                    remainStartMin % 60,
                                    remainStartSec % 60));
                        }
                    });
                }
            } else if (remainOverSec > 0) {
                final int remainOverMin = remainOverSec / 60;
                final int remainOverHour = remainOverMin / 60;
                final int remainOverDay = remainOverHour / 24;
                // Inside the running window isOrderRunning is set, telling the end-work button
                // that the kettle is already on.
                if (sCurMode == null) {
                    tvStatModeWork.post(new Runnable() {
                        @Override
                        public void run() {
                            isOrderRunning = true;
                            if (sPlayOrderFlag) {
                                sPlayOrderFlag = false;
                                doVoicePlay(INDEX_STAGE_OPEN);
                            }
                            tvStatModeWork.setText(String.format("正在执行 %s模式", modeName));
                            tvStatRemainTimeWork.setText(String.format("需要%s%d:%02d:%02d完成",
                                    (remainOverDay > 0) ? (remainOverDay + "天") : "",
                                    remainOverHour % 24,
                                    remainOverMin % 60,
                                    remainOverSec % 60));
                        }
                    });
                }
            } else {
                // Past the finish time the panel returns, the end prompt plays and the task
                // cancels its own future.
                if (sCurMode == null) {
                    tvStatModeWork.post(new Runnable() {
                        @Override
                        public void run() {
                            isOrderRunning = false;
                            layoutPanel.setVisibility(View.VISIBLE);
                            layoutWork.setVisibility(View.GONE);
                            doVoicePlay(INDEX_STAGE_CLOSE);

                            if (mOrderFuture != null) {
                                mOrderFuture.cancel(true);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult yields null for results that are not scans, which are only logged. A
        // scan must begin with DevShareActivity.HEADER; the rest is taken as the MAC, and the user
        // names the device before binding.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Log.d("ZXING", "Cancelled scan");
            } else {
                String resultTxt = result.getContents();
                Log.d("ZXING", "Scanned: " + resultTxt);
                if (!TextUtils.isEmpty(resultTxt) && resultTxt.startsWith(DevShareActivity.HEADER)) {
                    final String mac = resultTxt.substring(DevShareActivity.HEADER.length());
                    EditTextDialog mDialog = new EditTextDialog(getActivity(), "请为设备起一个名字",
                            "请输入设备名称", "", false);
                    mDialog.setOnEtDialogClickListener(new EditTextDialog.OnEtDialogClickListener() {
                        @Override
                        public void onClick(EditTextDialog dialog, String result) {
                            // The dialog stays open until ValidateHelper accepts the name.
                            if (ValidateHelper.checkDeviceName(getBaseActivity(), result)) {
                                doBindDevRemote(mac, result);
                                dialog.dismiss();
                            }
                        }
                    });
                    mDialog.show();
                } else {
                    getBaseActivity().showErrorDlg(getActivity().getString(R.string.dlg_err_zxing_wrong));
                }
            }
        } else {
            Log.d("ZXING", "Weird");
        }
    }

    /**
     * Binds one device whose id and MAC are both the scanned MAC, under the chosen name. On
     * success sCurMac is set first so restoreLastDevice selects the new device when the refreshed
     * list arrives; callbacks do nothing once the fragment has no activity.
     */
    private void doBindDevRemote(final String mac, final String name) {
        uDevBindApi api = new uDevBindApiImpl();
        uDevice device = new uDevice();
        device.setId(mac);
        device.setMac(mac);
        device.setName(name);

        List<uDevice> deviceList = new ArrayList<>();
        deviceList.add(device);

        getBaseActivity().showProgressDlg(getActivity().getString(R.string.dlg_loading_dev_bind));
        api.bindDevice(this, deviceList, new uDevBindApi.ResultListener() {
            @Override
            public void onSuccess(List<String> failedIds) {
                if (getBaseActivity() != null) {
                    sCurMac = mac;
                    updateDevDataRemote();
                    getBaseActivity().showSuccessDlg("绑定成功");
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (getBaseActivity() != null) {
                    getBaseActivity().showErrorDlg(error.getErrMsg());
                }
            }
        });
    }

    /**
     * Rows of the device popup: three fixed action rows, then the simulated device row if one was
     * added, then one row per bound device. With the simulated device and two devices the count is
     * 6, and position 5 maps to id 1, the second device.
     */
    private class PopDevNameAdapter extends BaseAdapter {

        /**
         * Negative ids for the action rows and the simulated row, kept clear of the 0-based device
         * indexes.
         */
        private static final int ID_VIRTUAL_ADD = -1;
        private static final int ID_SCAN_ADD = -2;
        private static final int ID_BIND_ADD = -3;
        private static final int ID_DEV_VIRTUAL = -4;

        @Override
        public int getCount() {
            int count = mHasVirtualDevice ? 4 : 3;
            return mDevList != null ? (count + mDevList.size()) : count;
        }

        @Override
        public String getItem(int position) {
            String name = null;
            switch (position) {
                case 0:
                    name = "添加虚拟设备";
                    break;
                case 1:
                    name = "扫描添加设备";
                    break;
                case 2:
                    name = "绑定设备";
                    break;
                default:
                    // Device names are read at position minus 3, after one extra shift when the
                    // simulated row is present; an index past the list yields null.
                    if (position == 3 && mHasVirtualDevice) {
                        name = "我的虚拟设备";
                    } else {
                        if (mHasVirtualDevice) {
                            position = position - 1;
                        }
                        name = (mDevList != null && (mDevList.size() > position - 3)) ? mDevList.get(position - 3).getName() : null;
                    }
            }
            return name;
        }

        @Override
        public long getItemId(int position) {
            long id;
            switch (position) {
                case 0:
                    id = ID_VIRTUAL_ADD;
                    break;
                case 1:
                    id = ID_SCAN_ADD;
                    break;
                case 2:
                    id = ID_BIND_ADD;
                    break;
                default:
                    // Fixed rows and the simulated row get the negative constants, and device rows
                    // get their mDevList index, which onClick passes to updateCurIndex.
                    if (position == 3 && mHasVirtualDevice) {
                        id = ID_DEV_VIRTUAL;
                    } else if (mHasVirtualDevice) {
                        id = position - 4;
                    } else {
                        id = position - 3;
                    }
                    break;
            }
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_spn_dev_name, parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The divider is hidden on the first row only.
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            // Highlights the selected row: a real device whose index equals mCurIndex, or the
            // simulated row when mCurIndex is IDX_VIRTUAL; requiring mCurIndex >= 0 keeps negative
            // action ids from matching.
            if ((mCurIndex >= 0 && getItemId(position) == mCurIndex)
                || (getItemId(position) == ID_DEV_VIRTUAL && mCurIndex == IDX_VIRTUAL)) {
                holder.text.setTextColor(getResources().getColor(R.color.txt_pop_dev_sel));
            } else {
                holder.text.setTextColor(getResources().getColor(R.color.txt_grey_color));
            }
            if (!TextUtils.isEmpty(getItem(position))) {
                holder.text.setText(getItem(position));
            }

            return convertView;
        }

        class ViewHolder {
            View line;
            TextView text;
        }
    }

    /**
     * Returns the widest row width by measuring each row with unspecified specs inside a throwaway
     * FrameLayout; a row view is reused as convertView while the view type stays the same, and an
     * empty adapter gives 0.
     */
    private int measureContentWidth(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(getActivity());
            }
            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    /**
     * Fetches the user's quick modes; a non-empty result replaces mModeList and refreshes the
     * grid, while an empty result or any failure keeps the current list.
     */
    private void updateModeDataRemote() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("id", "" + App.getUserIdCache());

        VolleyFactory.instance().post(getActivity(), "searchquickModelList", mParams, PotModeResponse.class, new VolleyFactory.BaseRequest<PotModeResponse>() {
            @Override
            public void requestSucceed(PotModeResponse object) {
                if (object.getResult() != null && object.getResult().size() > 0) {
                    mModeList = object.getResult();
                    mModeAdapter.setModes(object.getResult());
                    mModeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void requestFailed() {
            }

            @Override
            public void requestNetError() {
            }
        }, false);
    }

    /**
     * Loads the current user's settings once, taking the first matching row; with no row a new
     * unsaved bean for that user is returned, and it is stored only when doChangeVoice calls save.
     */
    private SettingsBean getSettings() {
        if (mSettings == null) {
            List<SettingsBean> settingsBeanList = DataSupport.where("userId = ?"
                    , "" + App.getUserIdCache()).find(SettingsBean.class);
            if (settingsBeanList != null && settingsBeanList.size() > 0) {
                mSettings = settingsBeanList.get(0);
            }
        }
        if (mSettings == null) {
            mSettings = new SettingsBean();
            mSettings.setUserId(App.getUserIdCache());
        }
        return mSettings;
    }

    private void updateVoicePlayLocal() {
        // Only a stored value of 1 counts as voice on.
        if (getSettings().getVoiceOpen() == 1) {
            btnPlay.setBackgroundResource(R.drawable.anm_list_music_play);
            btnWorkPlay.setBackgroundResource(R.drawable.anm_list_music_play);
        } else {
            btnPlay.setBackgroundResource(R.drawable.btn_music_close);
            btnWorkPlay.setBackgroundResource(R.drawable.btn_music_close);
        }
    }

    /**
     * Fetches the bound devices and replaces mDevList. On success the steps run in this order: the
     * popup refreshes, remote login starts, restoreLastDevice finds the selection again by
     * sCurMac, uSDK devices are attached by MAC with a status check, and the screen redraws.
     */
    public void updateDevDataRemote() {
        uDevListGetApi api = new uDevListGetApiImpl();
        api.getBindDevList(this, new uDevListGetApi.ResultListener() {
            @Override
            public void onSuccess(List<DeviceVo> devices) {
                hasFirstData = true;
                mDevList = devices;
                if (mPopDevAdapter != null) {
                    mPopDevAdapter.notifyDataSetChanged();
                }

                doRemoteLogin();
                restoreLastDevice();
                updateUSDKDevices();
                updateCurDevView();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (getBaseActivity() != null) {
                    getBaseActivity().showErrorDlg(error.getErrMsg());
                }
            }
        });
    }

    private void updateCurDevName() {
        // Falls back to the app name when no device is selected or its name is empty.
        String curDevName = (getCurDevice() != null) ? getCurDevice().getName() : null;
        if (!TextUtils.isEmpty(curDevName)) {
            tvTitle.setText(curDevName);
        } else {
            tvTitle.setText(R.string.app_name);
        }
    }

    /**
     * Requests a server ip and port, then logs the bound remote devices in through uSDK; a port
     * that is not a number is only printed, and a successful login arrives as the event handled
     * above.
     */
    public void doRemoteLogin() {
        uPmsGetNewApi api = new uPmsGetNewApiImpl();
        api.getPms(this, new uPmsGetNewApi.ResultListener() {
            @Override
            public void onSuccess(String ip, String port) {
                try {
                    uSDKApi.remoteLogin(getActivity(), uSDKHelper.getRemoteDevices(mDevList),
                            ip, Integer.parseInt(port));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (getBaseActivity() != null) {
                    getBaseActivity().showErrorDlg(error.getErrMsg());
                }
            }
        });
    }

    /**
     * Attaches the matching uSDK device to each bound device by comparing MACs; devices with an
     * empty MAC or no match keep their current one. A status check for the selected device follows
     * whenever the list is non-empty.
     */
    public void updateUSDKDevices() {
        List<uSDKDevice> uDevices = uSDKApi.getDeviceList(getActivity());
        if (mDevList != null && !mDevList.isEmpty()) {
            for (int i = 0; i < mDevList.size(); i++) {
                String mac = mDevList.get(i).getMac();
                if (!TextUtils.isEmpty(mac) && uDevices != null) {
                    for (int j = 0; j < uDevices.size(); j++) {
                        if (mac.equals(uDevices.get(j).getDeviceMac())) {
                            mDevList.get(i).setDevice(uDevices.get(j));
                        }
                    }
                }
            }
            sendDevStatCheck();
        }
    }

    /**
     * Selects again the device whose MAC equals sCurMac, leaving mCurIndex as it was when that MAC
     * is no longer bound; with no remembered MAC uSDKHelper picks the first online device, and an
     * empty list clears sCurMac.
     */
    private void restoreLastDevice() {
        if (mDevList == null || mDevList.isEmpty()) {
            sCurMac = null;
        } else {
            if (!TextUtils.isEmpty(sCurMac)) {
                for (int i = 0; i < mDevList.size(); i++) {
                    String mac = mDevList.get(i).getMac();
                    if (sCurMac.equals(mac)) {
                        mCurIndex = i;
                        break;
                    }
                }
            } else {
                mCurIndex = uSDKHelper.findFirstOnlineDevice(mDevList);
            }
        }
    }

    /**
     * Does nothing while an order is already shown. Otherwise it deletes stored orders for the MAC
     * whose finish time has passed and shows the first one left: its step hint, its id for
     * cancelling, and a countdown scheduled at once and then every second. An order with a finish
     * time of 0 is never deleted as finished.
     */
    private void showOrderMode(String curMac) {
        if (mOrderShowFlag) {
            return;
        }
        List<PotModeInfo> modeInfoList = DataSupport.where("deviceMac = ?", curMac).find(PotModeInfo.class);
        long now = System.currentTimeMillis();
        if (modeInfoList != null && modeInfoList.size() > 0) {
            for (PotModeInfo modeInfo : modeInfoList) {
                if (modeInfo.getFinishTime() > 0 && modeInfo.getFinishTime() <= now) {
                    modeInfo.delete();
                } else {
                    mCurOrderId = modeInfo.getOrderId();
                    mOrderShowFlag = true;
                    if (!TextUtils.isEmpty(modeInfo.getStepHint())) {
                        tvStepHintWork.setText(modeInfo.getStepHint());
                        tvStepHintWork.setMovementMethod(ScrollingMovementMethod.getInstance());
                        tvStepHintWork.setVisibility(View.VISIBLE);
                    } else {
                        tvStepHintWork.setVisibility(View.GONE);
                    }

                    if (mOrderFuture != null && !mOrderFuture.isDone()) {
                        mOrderFuture.cancel(true);
                    }
                    Runnable task = new OrderTimerTask(modeInfo.getStartTime(),
                            modeInfo.getFinishTime(), modeInfo.getModeName());
                    mOrderFuture = ThreadPoolManager.getInstance().scheduleAtFixedRate(
                            task, 0, 1, TimeUnit.SECONDS);
                    break;
                }
            }
        }
        // The layout ends on the work view if an order was found and on the panel otherwise.
        if (!mOrderShowFlag) {
            layoutPanel.setVisibility(View.VISIBLE);
            layoutWork.setVisibility(View.GONE);
        } else {
            layoutPanel.setVisibility(View.GONE);
            layoutWork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws from the current selection; the simulated device has its own path. For a real device
     * the checks run in order (missing, offline, not ready), each showing a message and setting
     * sCurErrStat, and only a ready device shows temperature and mode.
     */
    public void updateCurDevView() {
        if (mCurIndex == IDX_VIRTUAL) {
            updateVirtualView();
        } else {
            final TeapotVo curDevice = getCurDevice();
            updateCurDevName();
            if (curDevice == null) {
                handleErrorUIUpdate();
                tvDevError.setText(R.string.hint_main_bind);
                sCurErrStat = ERR_STAT_BIND;
            } else if (!curDevice.isOnline()) {
                handleErrorUIUpdate();
                tvDevError.setText(R.string.hint_main_offline);
                sCurErrStat = ERR_STAT_OFFLINE;
            } else if (!curDevice.isReady()) {
                handleErrorUIUpdate();
                tvDevError.setText(R.string.hint_main_not_ready);
                sCurErrStat = ERR_STAT_NOT_READY;
            } else {
                sCurErrStat = ERR_STAT_READY;
                String curMac = curDevice.getMac();
                rlMainTemp.setVisibility(View.VISIBLE);
                tvDevError.setVisibility(View.GONE);
                btnBoiling.setEnabled(true);
                btnWarming.setEnabled(true);
                btnDecling.setEnabled(true);
                // updateAttr refreshes the attributes before they are read; with no attributes the
                // method returns before touching the dials.
                curDevice.updateAttr();
                final uTeaPotAttr attr = curDevice.getAttr();

                if (attr == null) {
                    return;
                }
                int curTemp = 0;
                if (attr.getTempCur() != null) {
                    // Readings at or above 100 show as 100, with a narrower text scale to fit
                    // three digits; %02d pads single digits, so 7 shows as 07.
                    curTemp = attr.getTempCur() >= 100 ? 100 : attr.getTempCur();
                }
                // A detached base shows dashes and a detached label, and sCurMode keeps its
                // previous value.
                if (attr.getDetachStat() != null && attr.getDetachStat()) {
                    tvTempValue.setText("——");
                    tvTempValueWork.setText("——");
                    tvTempValue.setTextScaleX(0.8f);
                    tvTempValueWork.setTextScaleX(0.8f);
                    tvDevStat.setText("底座分离");
                    tvDevStatWork.setText("底座分离");
                } else {
                    if (curTemp == 100) {
                        tvTempValue.setTextScaleX(.95f);
                        tvTempValueWork.setTextScaleX(.95f);
                    } else {
                        tvTempValue.setTextScaleX(1f);
                        tvTempValueWork.setTextScaleX(1f);
                    }
                    tvTempValue.setText(String.format("%02d", curTemp));
                    tvTempValueWork.setText(String.format("%02d", curTemp));
                    sCurMode = attr.getMode();
                    if (attr.getMode() != null) {
                        // A live mode replaces any shown order with the work layout; the start
                        // prompt plays once if a mode command was just sent.
                        mOrderShowFlag = false;
                        layoutPanel.setVisibility(View.GONE);
                        layoutWork.setVisibility(View.VISIBLE);
                        if (mModeOpenFlag) {
                            doVoicePlay(INDEX_STAGE_OPEN);
                            mModeOpenFlag = false;
                        }
                        switch (attr.getMode()) {
                            case BOILING:
                                btnBoiling.setSelected(true);
                                btnDecling.setSelected(false);
                                btnWarming.setSelected(false);
                                tvDevStat.setText("煮沸中");
                                tvDevStatWork.setText("煮沸中");
                                tvStepHintWork.setVisibility(View.GONE);
                                mModeRunningFlag = true;
                                doCalcModeRemainTime(curTemp, uTeaPotAttr.Mode.BOILING);
                                break;
                            case DECLINE:
                                btnBoiling.setSelected(false);
                                btnDecling.setSelected(true);
                                btnWarming.setSelected(false);
                                tvDevStat.setText("除氯中");
                                tvDevStatWork.setText("除氯中");
                                tvStepHintWork.setVisibility(View.GONE);
                                mModeRunningFlag = true;
                                doCalcModeRemainTime(curTemp, uTeaPotAttr.Mode.DECLINE);
                                break;
                            case WARMING:
                                btnBoiling.setSelected(false);
                                btnDecling.setSelected(false);
                                btnWarming.setSelected(true);
                                tvDevStat.setText("保温中");
                                tvDevStatWork.setText("保温中");
                                tvStepHintWork.setVisibility(View.GONE);
                                mModeRunningFlag = true;
                                doCalcModeRemainTime(curTemp, uTeaPotAttr.Mode.WARMING);
                                break;
                            // SMART gets no remaining-time estimate, so the work text stays as
                            // last set.
                            case SMART:
                                btnBoiling.setSelected(false);
                                btnDecling.setSelected(false);
                                btnWarming.setSelected(false);
                                mModeRunningFlag = true;
                                tvDevStat.setText("智能模式");
                                tvDevStatWork.setText("智能模式");
                                tvStepHintWork.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        btnBoiling.setSelected(false);
                        btnDecling.setSelected(false);
                        btnWarming.setSelected(false);
                        tvDevStat.setText("");
                        tvDevStatWork.setText("");

                        // With no live mode a stored order may fill the work layout. The end
                        // prompt plays only if a mode was running before, the user did not end it,
                        // and the time is within a minute of the estimated stop time.
                        showOrderMode(curMac);
                        if (mModeCloseFlag) {
                            mModeCloseFlag = false;
                        } else {
                            if (mModeRunningFlag && checkNearFinishTime()) {
                                doVoicePlay(INDEX_STAGE_CLOSE);
                            }
                        }
                        mModeRunningFlag = false;
                    }
                }
                // The dials update even when the base is detached, using curTemp, which is 0 when
                // there is no reading.
                pgTemp.setProgress(curTemp);
                pgTempWork.setProgress(curTemp);
                targetTemp = curTemp;
            }
        }
    }

    private boolean checkNearFinishTime() {
        // True when now lies within 60000 ms (one minute) before or after mModeStopTime.
        return Math.abs(mModeStopTime - System.currentTimeMillis()) <= 60000;
    }

    /**
     * Estimates the end time from the temperature in tens of degrees: up to 59 degrees it allows
     * 11 minus t minutes, otherwise 10 minus t. So 45 gives t = 4 and 7 minutes, 85 gives t = 8
     * and 2 minutes, and 100 gives 0. DECLINE adds 180000 ms (3 minutes), WARMING adds 4320000 ms
     * (72 minutes), and the result is shown as HH:mm.
     */
    private void doCalcModeRemainTime(int curTemp, uTeaPotAttr.Mode mode) {
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long future;

        int t = curTemp / 10;
        if (t <= 5) {
            future = (11 - t) * 60 * 1000;
        } else {
            future = (10 - t) * 60 * 1000;
        }

        mModeStopTime = now + future;
        switch (mode) {
            case BOILING:
                tvStatModeWork.setText("正在执行 煮沸模式");
                tvStatRemainTimeWork.setText(String.format("预计将在%s左右完成",
                        dateFormat.format(new Date(mModeStopTime))));
                break;
            case DECLINE:
                mModeStopTime += 180000;
                tvStatModeWork.setText("正在执行 除氯模式");
                tvStatRemainTimeWork.setText(String.format("预计将在%s左右完成",
                        dateFormat.format(new Date(mModeStopTime))));
                break;
            case WARMING:
                mModeStopTime += 4320000;
                tvStatModeWork.setText("正在执行 保温模式");
                tvStatRemainTimeWork.setText(String.format("预计将在%s左右完成",
                        dateFormat.format(new Date(mModeStopTime))));
                break;
        }
    }

    /**
     * Cancels the order on the server; only on success is the stored row deleted, the panel shown
     * again and the countdown stopped, while a failure keeps everything and shows an error.
     */
    private void doSendCancelOrderCmd(final String orderId) {
        djOrderCancelApi api = new djOrderCancelApiImpl();
        api.orderCancel(this, orderId, new djOrderCancelApi.ResultListener() {
            @Override
            public void onSuccess(String index) {
                DataSupport.deleteAll(PotModeInfo.class, "orderId = ?", orderId);
                layoutPanel.setVisibility(View.VISIBLE);
                layoutWork.setVisibility(View.GONE);
                mOrderShowFlag = false;
                if (mOrderFuture != null && !mOrderFuture.isDone()) {
                    mOrderFuture.cancel(true);
                }
                Toast.makeText(getActivity(), "模式取消成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (getBaseActivity() != null) {
                    getBaseActivity().showErrorDlg("取消模式失败！");
                }
            }
        });
    }

    private void handleDeviceListChange(List<uSDKDevice> devices) {
        // A changed MAC set means a device was bound or unbound, so the full list is reloaded;
        // otherwise only uSDK objects are reattached and the view redrawn.
        if (hasDevListChanged(devices)) {
            updateDevDataRemote();
        } else {
            if (mPopDevAdapter != null) {
                mPopDevAdapter.notifyDataSetChanged();
            }
            updateUSDKDevices();
            updateCurDevView();
        }
    }

    /**
     * Compares MAC sets, so order and duplicates do not count; empty MACs are skipped only on the
     * bound-list side.
     */
    private boolean hasDevListChanged(List<uSDKDevice> devices) {
        Set<String> newMacSet = new HashSet<>();
        Set<String> oldMacSet = new HashSet<>();
        for (uSDKDevice device : devices) {
            newMacSet.add(device.getDeviceMac());
        }
        for (DeviceVo device : mDevList) {
            if (!TextUtils.isEmpty(device.getMac())) {
                oldMacSet.add(device.getMac());
            }
        }
        return !newMacSet.equals(oldMacSet);
    }

    private void handleOnlineChange(Map<String, uSDKDeviceStatusConst> onlineMap) {
        // Redraws only when the online map has an entry for the selected device's MAC.
        sCurMac = (getCurDevice() != null) ? getCurDevice().getMac() : null;
        if (onlineMap != null && onlineMap.get(sCurMac) != null) {
            updateCurDevView();
        }
    }

    /**
     * Builds one message per bound device from its alarm codes: empty messages and "523000" are
     * skipped, the five listed codes each add their line, and any other code adds nothing. A
     * dialog shows only when a line was added and at least 180000 ms (3 minutes) have passed since
     * the last one, so several devices alarming together give one dialog.
     */
    private void handleAlarmList(Map<String, List<uSDKDeviceAlarm>> alarmMap) {
        if (mDevList == null || mDevList.size() <= 0) {
            return;
        }
        for (DeviceVo deviceVo : mDevList) {
            String mac = deviceVo.getMac();
            if (alarmMap != null && alarmMap.get(mac) != null) {
                String toShow = String.format("您的设备\"%s\"发出警报：\n", deviceVo.getName());
                boolean hasAlarm = false;
                for (uSDKDeviceAlarm alarm : alarmMap.get(mac)) {
                    String message = alarm.getAlarmMessage();
                    if (TextUtils.isEmpty(message) || message.equals("523000")) {
                        continue;
                    }
                    if (message.equals("523001")) {
                        hasAlarm = true;
                        toShow += "\n温度传感器故障，请检查设备";
                    } else if (message.equals("523002")) {
                        hasAlarm = true;
                        toShow += "\n干烧报警，温度过高";
                    } else if (message.equals("523003")) {
                        hasAlarm = true;
                        toShow += "\n加热器故障，请检查设备";
                    } else if (message.equals("523004")) {
                        hasAlarm = true;
                        toShow += "\n温度传感器故障，请检查设备";
                    } else if (message.equals("523005")) {
                        hasAlarm = true;
                        toShow += "\n周围环境温度过高超过90°";
                    }
                }

                if (hasAlarm) {
                    long now = System.currentTimeMillis();
                    if (now - sLastAlarmTime >= 180000) {
                        sLastAlarmTime = now;
                        new AlertDialog.Builder(getActivity()).setTitle("报警提示")
                                .setMessage(toShow)
                                .setPositiveButton("确认", null)
                                .show();
                    }
                }
            }
        }
    }

    private void handleErrorUIUpdate() {
        // Shared state for missing, offline or not-ready devices: the idle panel with the error
        // text, mode buttons disabled and unselected, no shown order, and the dial animation
        // stopped with both dials at 0.
        layoutPanel.setVisibility(View.VISIBLE);
        layoutWork.setVisibility(View.GONE);
        rlMainTemp.setVisibility(View.GONE);
        tvDevError.setVisibility(View.VISIBLE);
        mOrderShowFlag = false;
        btnBoiling.setSelected(false);
        btnWarming.setSelected(false);
        btnDecling.setSelected(false);
        btnBoiling.setEnabled(false);
        btnWarming.setEnabled(false);
        btnDecling.setEnabled(false);
        doProgressTimerCancel();

        pgTemp.setProgress(0);
        pgTempWork.setProgress(0);
        targetTemp = 0;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects only rows whose state equals MusicStatus.STATUS_OK, with the columns read in
        // onLoadFinished.
        String sqlWhere = String.format("state=%s", MusicStatus.STATUS_OK);

        return new CursorLoader(getActivity(),
                MusicProvider.Music.CONTENT_URI,
                new String[]{"_id",
                        "msg_id",
                        "fileName",
                        "fileAuthor",
                        "fileSavePath",
                        "state",
                        "downloadUrl"},
                sqlWhere,
                null,
                null

        );
    }

    /**
     * Rebuilds the local track list from the cursor, skipping a null cursor or one already read to
     * its end; the first title is shown on the first load only.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        //供服务填充列表集合数据
        if (data == null || (data.isAfterLast() && (data.getPosition() == data.getCount()))) {
            return;
        }

        mLocalMusicList = new ArrayList<>();
        while (data.moveToNext()) {
            long msg_id = data.getLong(data.getColumnIndex("msg_id"));
            String fileName = data.getString(data.getColumnIndex("fileName"));
            String fileAuthor = data.getString(data.getColumnIndex("fileAuthor"));
            String fileSavePath = data.getString(data.getColumnIndex("fileSavePath"));
            String downloadUrl = data.getString(data.getColumnIndex("downloadUrl"));

            LocalMusic localMusic = new LocalMusic();
            localMusic.setMsg_id(msg_id);
            localMusic.setFileName(fileName);
            localMusic.setFileAuthor(fileAuthor);
            localMusic.setFileSavePath(fileSavePath);
            localMusic.setDownloadUrl(downloadUrl);

            mLocalMusicList.add(localMusic);
        }

        if (musicBinder != null) {
            // The list goes to the service only when every row of the cursor was read, so a cursor
            // entered partway through does not hand over a partial list.
            if (data.getCount() == mLocalMusicList.size()) {
                musicBinder.setMusicList(mLocalMusicList);

            }
        }
        //第一次进入应用显示第一首歌曲
        if (mLocalMusicList != null && mLocalMusicList.size() != 0) {
            if (isFirstLoading) {
                isFirstLoading = false;
                mLastMusicTitle = mLocalMusicList.get(0).getFileName();
                textView_play_title.setText(mLastMusicTitle);
            }
        }


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Stores the binder and starts the music loader only on the first connection, so the loader's
     * results can reach an existing binder.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicBinder = (MusicMediaService.MusicBinder) service;
            if (isFirstLoading) {
                getLoaderManager().initLoader(LOADER_ID, null, PotMainFragment.this);
            }
        }
    };

}
