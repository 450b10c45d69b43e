/*
 * Hosts the app's five bottom tabs in a FragmentTabHost and routes start-up services and back
 * presses. onCreate reads a requested tab from the intent, builds the views and tabs, then starts
 * location and push, which queues an AddAliasTask to bind the push device to the cached user id. A
 * tab request that arrives in a new intent is held in mNeedJump and mTargetTabId until onResume
 * applies it. Back presses go first to the shown tab's fragment through OnActivityCallback, then
 * to the two-press exit in exitApp.
 */
package com.galdarix.teapotParty.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.BaseFragment;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.fragment.PotClassifyFragment;
import com.galdarix.teapotParty.fragment.PotMainFragment;
import com.galdarix.teapotParty.fragment.PotMineFragment;
import com.galdarix.teapotParty.fragment.PotOrderFragment;
import com.galdarix.teapotParty.fragment.PotTalkFragment;
import com.galdarix.teapotParty.location.BaiduLocHandler;
import com.galdarix.teapotParty.usdk.uSDKApi;
import com.galdarix.teapotParty.util.AndroidUtil;
import com.galdarix.teapotParty.util.DialogUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

public class MainActivity extends BaseActivity implements IUmengRegisterCallback {

    private static final String TAG = "MainActivity";

    private FragmentTabHost mTabHost;

    private FrameLayout flContent;

    private RelativeLayout rootactmain;

    private LayoutInflater layoutInflater;

    private ImageView ivBgTabMain;

    private ImageView ivBgTabOther;

    public static final String FRAGMENT_TAG = "fragment_tag";

    /**
     * Index i of fragmentArray, mTabIconArray and mTabTextArray together describes tab i, so the
     * three arrays must keep the same length and order; showTab takes these same indices, and
     * index 0 is the first tab added, so it is the one shown at start.
     */
    private Class fragmentArray[] = {PotMainFragment.class, PotClassifyFragment.class, PotOrderFragment.class,
            PotTalkFragment.class, PotMineFragment.class};

    private int mTabIconArray[] = {R.drawable.icon_bottom_circle, R.drawable.icon_bottom_classify,
            R.drawable.icon_bottom_order, R.drawable.icon_bottom_talk, R.drawable.icon_bottom_mine};

    /**
     * Each entry is both the tab's tag, which the back callback uses to find the shown fragment,
     * and its indicator label, so the entries must stay distinct.
     */
    private String mTabTextArray[] = {TAB_ID_MAIN, TAB_ID_CLASS, TAB_ID_PERSONAL, TAB_ID_FRIEND, TAB_ID_MINE};

    private static final String TAB_ID_MAIN = "壶知道";
    private static final String TAB_ID_CLASS = "分类";
    private static final String TAB_ID_PERSONAL = "私人订制";
    private static final String TAB_ID_FRIEND = "壶拉圈";
    private static final String TAB_ID_MINE = "我的";

    public static final String TASK_TAG = "task_tag";

    private int targetFragment = 0;

    public static final String EXTRA_INIT_TAB_ID = "extra.init.tab";

    /**
     * -1 means no tab was requested; initData sets it from EXTRA_INIT_TAB_ID.
     */
    private int mTargetTabId = -1;

    /**
     * Set only when initData finds a request, and cleared in onResume before switching, so one
     * request switches tabs at most once.
     */
    private boolean mNeedJump = false;

    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 means the first
     * press always shows it.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        initData();
        initView();
        setupViews();
        //初始化 定位sdk
        BaiduLocHandler.getInstance(this).startLocation();
        initUmengPush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs whatever registration id the agent holds at this point and queues the alias task;
     * onRegistered queues it again when a registration id is reported, so the alias can be sent
     * twice.
     */
    private void initUmengPush(){
        PushAgent agent = PushAgent.getInstance(this);
        agent.enable(this);
        agent.onAppStart();
        String deviceToken  = agent.getRegistrationId();
        Log.e(TAG, "UmengPush, onRegistered: deviceToken=" + deviceToken);
        initUmengAlias();
    }

    private void initUmengAlias(){
        // The cached user id, turned into a string, is the alias, always under the same fixed
        // alias type.
        String alias = App.getUserIdCache() + "";
        String aliasType = "skyware";
        new AddAliasTask(alias, aliasType).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose request code belongs to a Umeng share sign-in handler are passed on;
        // other codes give null and are ignored.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * 如果在新的intent中指定要切换的Tab，则响应切换操作。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first: initData reads getIntent(), which would otherwise still
        // return the intent that started this activity.
        setIntent(intent);
        initData();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A request saved by onCreate or onNewIntent is applied here; clearing the flag first
        // keeps later resumes from switching again.
        if (mNeedJump && mTargetTabId >= 0) {
            mNeedJump = false;
            showTab(mTargetTabId);
        }
    }

    private void initData() {
        // Example: EXTRA_INIT_TAB_ID = 2 selects the third tab, PotOrderFragment; an intent
        // without the extra gives -1, which starts no jump but leaves one already pending in
        // place.
        mTargetTabId = getIntent().getIntExtra(EXTRA_INIT_TAB_ID, -1);
        if (mTargetTabId >= 0) {
            mNeedJump = true;
        }
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(this);
        rootactmain = (RelativeLayout) findViewById(R.id.root_act_main);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        ivBgTabMain = (ImageView) findViewById(R.id.iv_bg_tab_main);
        ivBgTabOther = (ImageView) findViewById(R.id.iv_bg_tab_other);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    }

    private void setupViews() {
        // setup must come before any addTab; each tab's fragment is then placed into fl_content by
        // the support fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.fl_content);
        for (int i = 0; i < fragmentArray.length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabTextArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            mTabHost.getTabWidget().setMinimumHeight((int) AndroidUtil.dip2px(this, 50));
            mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
        }
        // Back goes first to the tab on show, found by its tag.
        setActivityCallback(() -> ((BaseFragment) getSupportFragmentManager()
                .findFragmentByTag(mTabHost.getCurrentTabTag())).onBackPressed());
    }

    private View getTabItemView(int index) {
        // Inflated without a parent and used as the tab's indicator, with icon and label taken
        // from the same index.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
        imageview.setImageResource(mTabIconArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTabTextArray[index]);
        return view;
    }

    /**
     * Exactly one of the two tab backgrounds is visible after each call.
     */
    public void changeBackground(boolean isMainPage) {
        if (isMainPage) {
            ivBgTabMain.setVisibility(View.VISIBLE);
            ivBgTabOther.setVisibility(View.GONE);
        } else {
            ivBgTabMain.setVisibility(View.GONE);
            ivBgTabOther.setVisibility(View.VISIBLE);
        }
    }

    public void showTab(int index) {
        mTabHost.setCurrentTab(index);
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Every dialog id gets the same loading dialog.
        return DialogUtil.createLoadingDialog(this);
    }

    @Override
    public void onBackPressed() {
        // The registered callback gets the first chance at the back press. A false return falls
        // through to the exit logic.
        if (!getActivityCallback().onBackPressed())
            exitApp();
    }

    public void exitApp() {
        // Example: a first press at 10000 ms shows the hint and stores 10000; a second at 11500 is
        // 1500 ms later, within 2000, so the SDK stops and the activity finishes; a second at
        // 12500 instead shows the hint again and restarts the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            uSDKApi.stopSDK(this);
            finish();
        }
    }

    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

        String alias;
        String aliasType;

        public AddAliasTask(String aliasString, String aliasTypeString) {
            this.alias = aliasString;
            this.aliasType = aliasTypeString;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception from adding the alias is turned into false instead of being thrown, so
            // onPostExecute logs either the SDK's result or false.
            Boolean b = null;
            try {
                PushAgent pushAgent = PushAgent.getInstance(MainActivity.this);
                b = pushAgent.addAlias(alias, aliasType);
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.w(TAG, "alias result:" + result);
        }
    }


    @Override
    public void onRegistered(String registrationId) {
        Log.e(TAG, "UmengPush, onRegistered: deviceToken="+registrationId);
        initUmengAlias();
    }

    /******************************
     * 接口实现及相关接口的添加移除对象等
     ***************************************/
    private OnActivityCallback mActivityCallback;

    /**
     * Holds the back-press handler that setupViews installs; onBackPressed calls it without a null
     * check, so it must be set before the first back press.
     */
    public OnActivityCallback getActivityCallback() {
        return mActivityCallback;
    }

    public void setActivityCallback(OnActivityCallback mActivityCallback) {
        this.mActivityCallback = mActivityCallback;
    }

    /**
     * 回调接口，用于监听Activity相关事件
     */
    public interface OnActivityCallback {
        /**
         * True means the press was handled and consumed.
         */
        boolean onBackPressed();
    }
}
