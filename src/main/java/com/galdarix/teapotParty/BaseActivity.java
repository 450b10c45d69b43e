package com.galdarix.teapotParty;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.galdarix.teapotParty.repo.ICallRecycler;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * Base of the app's screens: holds the one progress, success or error dialog on show, and cancels
 * the calls handed in through recyclerCall when the screen is destroyed.
 */
public class BaseActivity extends FragmentActivity implements ICallRecycler {

    /** A success dialog closes by itself after this many ms. */
    private static final int SUCCESS_DLG_TIME = 1500;

    private final List<Call> mCalls = new ArrayList<Call>();

    private final Handler mHandler = new Handler();

    private Dialog mDialog;

    @Override
    public void recyclerCall(Call call) {
        mCalls.add(call);
    }

    /** Highlights step at (from 0) of a flow's step labels and greys the finished ones before it. */
    protected void highlightStep(int at, TextView... steps) {
        for (int i = 0; i <= at; i++) {
            steps[i].setTextColor(getResources().getColor(i < at ? R.color.gray : R.color.txt_tv_step));
        }
    }

    public void showProgressDlg(int resId) {
        showProgressDlg(getString(resId));
    }

    public void showProgressDlg(String msg) {
        ProgressDialog dlg = new ProgressDialog(this);
        dlg.setMessage(msg);
        dlg.setCanceledOnTouchOutside(false);
        showDlg(dlg);
    }

    public void showSuccessDlg(int resId) {
        showSuccessDlg(getString(resId));
    }

    public void showSuccessDlg(String msg) {
        final Dialog dlg = new AlertDialog.Builder(this).setMessage(msg).create();
        showDlg(dlg);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDialog == dlg) {
                    dismissDlg();
                }
            }
        }, SUCCESS_DLG_TIME);
    }

    public void showErrorDlg(int resId) {
        showErrorDlg(getString(resId));
    }

    public void showErrorDlg(String msg) {
        showDlg(new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).create());
    }

    /** The new dialog takes the place of the one on show. */
    private void showDlg(Dialog dlg) {
        dismissDlg();
        mDialog = dlg;
        dlg.show();
    }

    public void dismissDlg() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void setTransactionAnimation(FragmentTransaction ft) {
        ft.setCustomAnimations(R.anim.screen_in_right, R.anim.screen_out_left,
                R.anim.screen_in_left, R.anim.screen_out_right);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        dismissDlg();
        for (Call call : mCalls) {
            call.cancel();
        }
        mCalls.clear();
        super.onDestroy();
    }
}
