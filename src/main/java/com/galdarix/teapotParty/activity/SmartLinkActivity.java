/*
 * Runs a Wi-Fi setup flow for a device, showing one page fragment at a time in fl_content: input,
 * hint, progress and error. Each listener callback replaces the page, adds the transaction to the
 * back stack under the page tag, and records that tag in mCurPage. onBackPressed and the failure,
 * cancel and retry callbacks read mCurPage to decide how far to pop. The SSID and password from
 * the input page are handed to the progress page and survive recreation with mCurPage.
 */
package com.galdarix.teapotParty.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.fragment.SmartlinkErrorFragment;
import com.galdarix.teapotParty.fragment.SmartlinkHintFragment;
import com.galdarix.teapotParty.fragment.SmartlinkInputFragment;
import com.galdarix.teapotParty.fragment.SmartlinkProgressFragment;
import com.galdarix.uhome.usdk.api.uSDKDevice;

public class SmartLinkActivity extends BaseActivity implements SmartlinkInputFragment.Listener,
        SmartlinkHintFragment.Listener, SmartlinkProgressFragment.Listener, SmartlinkErrorFragment.Listener {

    /**
     * Each tag serves both as the fragment tag and as the back-stack entry name, so
     * popBackStackImmediate can return to a page by name and mCurPage can be compared against the
     * tags.
     */
    private static final String FRAG_TAG_WIFI_INPUT = "WIFI_INPUT";
    private static final String FRAG_TAG_WIFI_HINT = "WIFI_HINT";
    private static final String FRAG_TAG_WIFI_PROGRESS = "WIFI_PROGRESS";
    private static final String FRAG_TAG_WIFI_ERROR = "WIFI_ERROR";

    private String mSSID;
    private String mPasswd;
    private uSDKDevice mConfDev;
    /**
     * Tag of the page on screen; it must be updated after every transaction or pop, because back
     * handling reads it instead of the back stack.
     */
    private String mCurPage;

    private TextView mTitleName;
    private ImageView mLeftView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dev_smartlink);
        initToolbar();
        // After recreation the fragment manager restores the fragments itself, so the first page
        // is only added on a fresh start; the Wi-Fi input and the page shown come from the saved
        // state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_content, SmartlinkInputFragment.newInstance(), FRAG_TAG_WIFI_INPUT);
            ft.addToBackStack(FRAG_TAG_WIFI_INPUT);
            // commitAllowingStateLoss lets a transaction run even after state has been saved,
            // though such a transaction is not part of the saved state; every transaction in this
            // class is committed this way.
            ft.commitAllowingStateLoss();
            mCurPage = FRAG_TAG_WIFI_INPUT;
        } else {
            mSSID = savedInstanceState.getString("ssid");
            mPasswd = savedInstanceState.getString("passwd");
            mCurPage = savedInstanceState.getString("page");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ssid", mSSID);
        outState.putString("passwd", mPasswd);
        // Read back in onCreate when the activity is recreated.
        outState.putString("page", mCurPage);
    }

    private void initToolbar() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLeftView = (ImageView) findViewById(R.id.title_left_view);
        mLeftView.setImageResource(R.drawable.btn_back);
        mLeftView.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.pot_smartlink);
        mLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // mCurPage is null only when restored state held no page, and then default back handling
        // applies.
        if (mCurPage == null) {
            super.onBackPressed();
        } else if (mCurPage.equals(FRAG_TAG_WIFI_INPUT)) {
            // The input page is the first back-stack entry; finishing here avoids popping it,
            // which would leave fl_content empty.
            finish();
        } else if (mCurPage.equals(FRAG_TAG_WIFI_HINT)) {
            getSupportFragmentManager().popBackStack();
            mCurPage = FRAG_TAG_WIFI_INPUT;
        } else if (mCurPage.equals(FRAG_TAG_WIFI_PROGRESS) || mCurPage.equals(FRAG_TAG_WIFI_ERROR)) {
            // Flag 0 pops every entry above the named input entry but keeps the input entry
            // itself, so both the progress page and the error page return to input.
            getSupportFragmentManager().popBackStackImmediate(FRAG_TAG_WIFI_INPUT, 0);
            mCurPage = FRAG_TAG_WIFI_INPUT;
        } else {
            super.onBackPressed();
        }
    }

    // //////////////////////////////////////////////////
    // override methods for SmartlinkInputFragment.Listener
    // ///////////////////////////////////////////////////
    @Override
    public void onConfirmWiFiInfo(String ssid, String passwd) {
        // Stored for onHintConfirm, which passes them to the progress page.
        mSSID = ssid;
        mPasswd = passwd;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        setTransactionAnimation(ft);
        ft.replace(R.id.fl_content, SmartlinkHintFragment.newInstance(), FRAG_TAG_WIFI_HINT);
        ft.addToBackStack(FRAG_TAG_WIFI_HINT);
        ft.commitAllowingStateLoss();
        mCurPage = FRAG_TAG_WIFI_HINT;
    }

    // //////////////////////////////////////////////////
    // // override methods for SmartlinkHintFragment.Listener
    // ///////////////////////////////////////////////////
    @Override
    public void onHintConfirm() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        setTransactionAnimation(ft);
        ft.replace(R.id.fl_content, SmartlinkProgressFragment.newInstance(mSSID, mPasswd), FRAG_TAG_WIFI_PROGRESS);
        ft.addToBackStack(FRAG_TAG_WIFI_PROGRESS);
        ft.commitAllowingStateLoss();
        mCurPage = FRAG_TAG_WIFI_PROGRESS;
    }

    @Override
    public void onHintCancel() {
        // Pops only the hint entry, so the input page returns.
        getSupportFragmentManager().popBackStack();
        mCurPage = FRAG_TAG_WIFI_INPUT;
    }

    // //////////////////////////////////////////////////
    // // override methods for SmartlinkProgressFragment.Listener
    // ///////////////////////////////////////////////////
    @Override
    public void onSmartlinkSuccess(uSDKDevice devInfo) {
        // Finishes 500 ms later; the device passed in is not used here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void onSmartlinkFailure(SmartlinkProgressFragment.Error error, String errorMsg) {
        switch (error) {
        // Only a timeout opens the error page; any error not listed below is ignored.
        case SMARTLINK_TIMEOUT:
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            setTransactionAnimation(ft);
            ft.replace(R.id.fl_content, SmartlinkErrorFragment.newInstance(error), FRAG_TAG_WIFI_ERROR);
            ft.addToBackStack(FRAG_TAG_WIFI_ERROR);
            ft.commitAllowingStateLoss();
            mCurPage = FRAG_TAG_WIFI_ERROR;
            break;
        case DEV_NOT_FOUND:
        case DEV_NOT_ONLINE:
            // The back stack is popped to the input page 2 s later, after the error dialog has
            // been shown, if the progress page is still on show by then.
            showErrorDlg("设备未成功上线，请重新配置网络");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fragment progress = getSupportFragmentManager().findFragmentByTag(FRAG_TAG_WIFI_PROGRESS);
                    if (progress != null && progress.isResumed()) {
                        getSupportFragmentManager().popBackStackImmediate(FRAG_TAG_WIFI_INPUT, 0);
                        mCurPage = FRAG_TAG_WIFI_INPUT;
                    }
                }
            }, 2000);
            break;
        default:
            break;
        }

    }

    @Override
    public void onSmartlinkCancelSuccess() {
        // Cancelling from the progress page returns to input with the same pop as back.
        getSupportFragmentManager().popBackStackImmediate(FRAG_TAG_WIFI_INPUT, 0);
        mCurPage = FRAG_TAG_WIFI_INPUT;

    }

    @Override
    public void onSmartlinkCancelFailure(SmartlinkProgressFragment.Error error, String errorMsg) {
        // The current page stays as it is; only a dialog with the message is shown.
        showErrorDlg(errorMsg);
    }

    // //////////////////////////////////////////////////
    // // override methods for SmartlinkErrorFragment.Listener
    // ///////////////////////////////////////////////////
    @Override
    public void onErrRetry() {
        // Retry returns to the input page with the same pop used by back from the error page.
        getSupportFragmentManager().popBackStackImmediate(FRAG_TAG_WIFI_INPUT, 0);
        mCurPage = FRAG_TAG_WIFI_INPUT;
    }

    @Override
    public void onErrCancel() {
        // Cancelling from the error page ends the whole flow.
        finish();
    }

}
