/*
 * Walks the user through adding a device: Wi-Fi input, a hint page, the smartlink progress page,
 * an error page on timeout, then naming the device and binding it. Each step replaces the fragment
 * in fl_content and pushes a back stack entry named by its tag. handlePageChange records the step
 * in curPage and recolours the three step labels. Fragments report back through the listener
 * methods. The SSID and password are held from the input page until the progress page is created.
 * The configured device is held from smartlink success until binding. Back navigation is decided
 * from curPage, not read off the back stack.
 */
package com.galdarix.teapotParty.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.fragment.DevEditFragment;
import com.galdarix.teapotParty.fragment.SmartlinkErrorFragment;
import com.galdarix.teapotParty.fragment.SmartlinkHintFragment;
import com.galdarix.teapotParty.fragment.SmartlinkInputFragment;
import com.galdarix.teapotParty.fragment.SmartlinkProgressFragment;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.impl.uDevBindApiImpl;
import com.galdarix.teapotParty.repo.api.uDevBindApi;
import com.galdarix.teapotParty.repo.model.uDevice;
import com.galdarix.teapotParty.usdk.model.DeviceVo;
import com.galdarix.teapotParty.usdk.model.TeapotVo;
import com.galdarix.teapotParty.usdk.model.uTeaPotAttr;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导本地smartlink配网
 */
public class DeviceBindActivity extends BaseActivity implements SmartlinkInputFragment.Listener, SmartlinkHintFragment.Listener, SmartlinkProgressFragment.Listener,
        SmartlinkErrorFragment.Listener, DevEditFragment.Listener {
    /**
     * Each tag is used both as the fragment tag and as the back stack entry name.
     */
    private static final String FRAG_TAG_WIFI_INPUT = "WIFI_INPUT";
    private static final String FRAG_TAG_WIFI_HINT = "WIFI_HINT";
    private static final String FRAG_TAG_WIFI_PROGRESS = "WIFI_PROGRESS";
    private static final String FRAG_TAG_WIFI_ERROR = "WIFI_ERROR";
    private static final String FRAG_TAG_DEV_NAME = "DEV_NAME";

    /**
     * One label per step group; handlePageChange colours the current group green and the others
     * grey.
     */
    private TextView tvStep1, tvStep2, tvStep3;

    private String mSSID;
    private String mPasswd;
    /**
     * Set only in onSmartlinkSuccess and read by onSubmitNewDevInfo; it is not part of the saved
     * bundle.
     */
    private uSDKDevice mConfDev;

    private ImageView mLeftView;
    private ImageView mRightView;
    private TextView mTitleName;

    /**
     * Tracks the visible page and drives onBackPressed. It is saved with the Wi-Fi input, so a
     * recreated activity goes on from the same page.
     */
    private String curPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dev_bind);
        initToolbar();
        initView();

        //首次创建activity时初始化加载首个fragment
        if (savedInstanceState == null) {
            // The first page is also put on the back stack under its tag. This is what lets
            // popBackStackImmediate(FRAG_TAG_WIFI_INPUT, 0) later return to it rather than past
            // it.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_content, SmartlinkInputFragment.newInstance(), FRAG_TAG_WIFI_INPUT);
            ft.addToBackStack(FRAG_TAG_WIFI_INPUT);
            ft.commitAllowingStateLoss();

            curPage = FRAG_TAG_WIFI_INPUT;
        } else {
            mSSID = savedInstanceState.getString("ssid");
            mPasswd = savedInstanceState.getString("passwd");
            // The FragmentManager restores the fragments itself; this call only restores curPage
            // and the label colours to match them.
            handlePageChange(savedInstanceState.getString("page"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ssid", mSSID);
        outState.putString("passwd", mPasswd);
        outState.putString("page", curPage);
    }

    private void initView() {
        tvStep1 = (TextView) findViewById(R.id.tv_step_1);
        tvStep2 = (TextView) findViewById(R.id.tv_step_2);
        tvStep3 = (TextView) findViewById(R.id.tv_step_3);
    }

    private void initToolbar() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);

        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);

        mTitleName.setText(R.string.pot_dev_add);

        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //不应该发生
        if (curPage == null) {
            super.onBackPressed();
            return;
        }

        // On the input page the activity finishes instead of popping. Popping that entry would
        // leave fl_content empty.
        if (curPage.equals(FRAG_TAG_WIFI_INPUT)) {
            finish();
        } else if (curPage.equals(FRAG_TAG_WIFI_HINT)) {
            // The hint page sits exactly one entry above the input page, so a single pop is
            // enough.
            getSupportFragmentManager().popBackStack();

            handlePageChange(FRAG_TAG_WIFI_INPUT);
        } else if (curPage.equals(FRAG_TAG_WIFI_PROGRESS) || curPage.equals(FRAG_TAG_WIFI_ERROR) || curPage.equals(FRAG_TAG_DEV_NAME)) {
            // Flag 0 pops every entry above the named one and keeps FRAG_TAG_WIFI_INPUT itself.
            // For example, a stack of input, hint, progress and name drops back to input.
            getSupportFragmentManager().popBackStackImmediate(FRAG_TAG_WIFI_INPUT, 0);

            handlePageChange(FRAG_TAG_WIFI_INPUT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 更新最新页面标识以及界面做相关更新
     *
     * @param toPage
     */
    public void handlePageChange(String toPage) {
        // A tag not matched by any case below only updates curPage and leaves the label colours
        // unchanged.
        curPage = toPage;

        //更新界面
        switch (toPage) {
            case FRAG_TAG_WIFI_INPUT:
                tvStep1.setTextColor(getResources().getColor(R.color.txt_hint_green_light));
                tvStep2.setTextColor(getResources().getColor(R.color.txt_grey_color));
                tvStep3.setTextColor(getResources().getColor(R.color.txt_grey_color));
                break;
            // Hint, progress and error all belong to step 2, so they share one colouring.
            case FRAG_TAG_WIFI_HINT:
            case FRAG_TAG_WIFI_PROGRESS:
            case FRAG_TAG_WIFI_ERROR:
                tvStep1.setTextColor(getResources().getColor(R.color.txt_grey_color));
                tvStep2.setTextColor(getResources().getColor(R.color.txt_hint_green_light));
                tvStep3.setTextColor(getResources().getColor(R.color.txt_grey_color));
                break;
            case FRAG_TAG_DEV_NAME:
                tvStep1.setTextColor(getResources().getColor(R.color.txt_grey_color));
                tvStep2.setTextColor(getResources().getColor(R.color.txt_grey_color));
                tvStep3.setTextColor(getResources().getColor(R.color.txt_hint_green_light));
                break;
        }
    }

    @Override
    public void onConfirmWiFiInfo(String ssid, String passwd) {
        // Kept until onHintConfirm, which passes both values to the progress page.
        mSSID = ssid;
        mPasswd = passwd;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        setTransactionAnimation(ft);
        ft.replace(R.id.fl_content, SmartlinkHintFragment.newInstance(), FRAG_TAG_WIFI_HINT);
        ft.addToBackStack(FRAG_TAG_WIFI_HINT);
        ft.commitAllowingStateLoss();

        handlePageChange(FRAG_TAG_WIFI_HINT);
    }

    @Override
    public void onHintConfirm() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        setTransactionAnimation(ft);
        ft.replace(R.id.fl_content, SmartlinkProgressFragment.newInstance(mSSID, mPasswd), FRAG_TAG_WIFI_PROGRESS);
        ft.addToBackStack(FRAG_TAG_WIFI_PROGRESS);
        ft.commitAllowingStateLoss();

        handlePageChange(FRAG_TAG_WIFI_PROGRESS);
    }

    @Override
    public void onHintCancel() {
        //直接返回第一个Fragment
        getSupportFragmentManager().popBackStack();

        // popBackStack is asynchronous, but curPage is updated right away, so back handling
        // already treats the input page as current.
        handlePageChange(FRAG_TAG_WIFI_INPUT);
    }

    @Override
    public void onSmartlinkSuccess(uSDKDevice devInfo) {
        showSuccessDlg("配网成功");

        // Kept for onSubmitNewDevInfo, which binds this device under the name the user types.
        mConfDev = devInfo;

        //进行设备名设置页面
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        setTransactionAnimation(ft);
        // Null id and name give an empty edit page. The id later passed back to onSubmitNewDevInfo
        // is not used; binding relies on mConfDev.
        ft.replace(R.id.fl_content, DevEditFragment.newInstance(null, null), FRAG_TAG_DEV_NAME);
        ft.addToBackStack(FRAG_TAG_DEV_NAME);
        ft.commitAllowingStateLoss();

        handlePageChange(FRAG_TAG_DEV_NAME);
    }

    @Override
    public void onSmartlinkFailure(SmartlinkProgressFragment.Error error, String errorMsg) {
        switch (error) {
            // A timeout leads to the error page, where the user can retry or quit. The two "not
            // found" and "not online" cases show a dialog and return to input instead. Any other
            // Error value does nothing here.
            case SMARTLINK_TIMEOUT:
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                setTransactionAnimation(ft);
                ft.replace(R.id.fl_content, SmartlinkErrorFragment.newInstance(error), FRAG_TAG_WIFI_ERROR);
                ft.addToBackStack(FRAG_TAG_WIFI_ERROR);
                ft.commitAllowingStateLoss();

                handlePageChange(FRAG_TAG_WIFI_ERROR);
                break;
            case DEV_NOT_FOUND:
            case DEV_NOT_ONLINE:
                //返回第一个页面重做
                showErrorDlg("设备未成功上线，请重新配置网络");
                // Wait 2 s so the dialog is seen before returning to the input page, if the
                // progress page is still on show by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The isResumed check means the pop happens only if the progress page is
                        // still the active page after the delay. If the user has already moved on,
                        // nothing changes.
                        Fragment progress = getSupportFragmentManager().findFragmentByTag(FRAG_TAG_WIFI_PROGRESS);
                        if (progress != null && progress.isResumed()) {
                            getSupportFragmentManager().popBackStackImmediate(FRAG_TAG_WIFI_INPUT, 0);

                            handlePageChange(FRAG_TAG_WIFI_INPUT);
                        }
                    }
                }, 2000);
                break;
        }
    }

    @Override
    public void onSmartlinkCancelSuccess() {
        //pop到第一个Fragment
        getSupportFragmentManager().popBackStackImmediate(FRAG_TAG_WIFI_INPUT, 0);

        // Cancelling from the progress page restarts from the input page with the last SSID and
        // password still held.
        handlePageChange(FRAG_TAG_WIFI_INPUT);
    }

    @Override
    public void onSmartlinkCancelFailure(SmartlinkProgressFragment.Error error, String errorMsg) {
        //取消失败依旧提示用户
        showErrorDlg(errorMsg);
    }

    @Override
    public void onErrRetry() {
        //重新配网
        getSupportFragmentManager().popBackStackImmediate(FRAG_TAG_WIFI_INPUT, 0);

        // The error page sits above progress and hint, so this pops all of them down to the input
        // page.
        handlePageChange(FRAG_TAG_WIFI_INPUT);
    }

    @Override
    public void onErrCancel() {
        //退出配网
        finish();
    }

    @Override
    public void onSubmitNewDevInfo(String devId, String devName) {
        uDevBindApi api = new uDevBindApiImpl();

        // The chosen name and the configured device are wrapped in a TeapotVo, which toHttpDevice
        // turns into the request model.
        DeviceVo<uTeaPotAttr> deviceVo = new TeapotVo();
        deviceVo.setName(devName);
        deviceVo.setDevice(mConfDev);

        List<DeviceVo> deviceVos = new ArrayList<>();
        deviceVos.add(deviceVo);

        showProgressDlg("绑定设备中...");

        // Converts each wrapper to the HTTP model; with the single entry above, one uDevice is
        // sent.
        List<uDevice> udevs = new ArrayList<>();
        for (int i = 0; i < deviceVos.size(); i++) {
            udevs.add(deviceVos.get(i).toHttpDevice());
        }

        api.bindDevice(this, udevs, new uDevBindApi.ResultListener() {
            @Override
            public void onSuccess(List<String> failedIds) {
                // A non-empty failedIds list counts as failure even though the call itself
                // succeeded. The user stays on the naming page and can submit again.
                if (failedIds != null && !failedIds.isEmpty()) {
                    showErrorDlg(getString(R.string.err_api_dev_bind));
                } else {
                    showSuccessDlg("绑定成功！");

                    // The 1.5 s delay gives the success dialog time to show before the activity
                    // closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceBindActivity.this.finish();
                        }
                    }, 1500);
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                showErrorDlg(error.getErrMsg());
            }
        });
    }
}
