/*
 * Runs a three-step password flow inside one container. The input step, the captcha step and the
 * success step are each swapped into R.id.fl_content as the current fragment reports back through
 * the listener interfaces this activity implements. The type extra picks forget or reset mode.
 * Reset mode loads its own title, step labels and success texts and prefills the stored mobile
 * number; forget mode keeps the layout's labels and default texts. The step labels are recolored
 * at each swap to mark the current step. When the success step fires onGoNext, reset mode logs out
 * and restarts at login, and forget mode just closes.
 */
package com.galdarix.teapotParty.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.LoginActivity;
import com.galdarix.teapotParty.fragment.ResetPwdCaptchaFragment;
import com.galdarix.teapotParty.fragment.ResetPwdInputFragment;
import com.galdarix.teapotParty.fragment.SuccessFragment;
import com.galdarix.teapotParty.repo.sp.SpHelper;

public class ResetPasswdActivity extends BaseActivity implements ResetPwdInputFragment.FragListener,
        ResetPwdCaptchaFragment.FragListener, SuccessFragment.FragListener {
    /**
     * Called from the success step. In reset mode the session is cleared, and the new-task plus
     * clear-task flags drop every activity in the task, so Back cannot return to screens of the
     * logged-out user. Any other type just finishes back to the caller.
     */
    @Override
    public void onGoNext() {
        if (mType == TYPE_RESET) {
            App.handleLogout();
            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            finish();
        }
    }

    public static final String EXTRA_RESET_PWD_TYPE = "extra.reset.pwd.type";

    private TextView titleName;
    private TextView tvstep1;
    private TextView tvstep2;
    private TextView tvstep3;
    private ImageView ivBack;

    // >>>>>>>>>>>> 类型<<<<<<<<<<<< //

    public static final int TYPE_FORGET = 1;    //忘记密码
    public static final int TYPE_RESET = 2;     //重置密码

    /**
     * Read from EXTRA_RESET_PWD_TYPE. Any value other than TYPE_RESET takes the forget path in
     * every branch here.
     */
    private int mType; // 1 为忘记密码, 2 为重置密码

    private String mMobileNum;

    /**
     * mTitle through mSuccessBtn are set only by initResetPwd, so they stay null in forget mode.
     * initToolbar and the success hint fall back to defaults when they are empty, but mSuccessBtn
     * is passed to SuccessFragment as it is.
     */
    private String mTitle;

    private String mStep1;

    private String mStep2;

    private String mStep3;

    private String mSuccessHint;

    private String mSuccessBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_reset_pwd);
        // initData must run before initView, because initView ends in initToolbar, which reads the
        // strings initData loads.
        initData();
        initView();
        if (savedInstanceState == null) {
            initFragment();
        } else { // the restored step stays, and so does its highlight
            Fragment step = getSupportFragmentManager().findFragmentById(R.id.fl_content);
            // Maps the fragment found in the container to a step index: SuccessFragment gives 2,
            // the captcha fragment gives 1, and anything else, including no fragment, gives 0.
            highlightStep(step instanceof SuccessFragment ? 2 : step instanceof ResetPwdCaptchaFragment ? 1 : 0, tvstep1, tvstep2, tvstep3);
        }
        initListener();
    }

    private void initView() {
        titleName = (TextView) findViewById(R.id.title_name);
        tvstep1 = (TextView) findViewById(R.id.tv_step_1);
        tvstep2 = (TextView) findViewById(R.id.tv_step_2);
        tvstep3 = (TextView) findViewById(R.id.tv_step_3);
        ivBack = (ImageView) findViewById(R.id.title_left_view);
        initToolbar();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (getIntent() != null) {
            mType = getIntent().getIntExtra(EXTRA_RESET_PWD_TYPE, TYPE_FORGET);

            if (mType == TYPE_RESET) {
                initResetPwd();
            }
        }

        // Read in both modes, with "" when nothing is stored, but only handed to the input step in
        // reset mode.
        mMobileNum = SpHelper.get("mobile", "");
    }

    /**
     * 初始化重置密码信息
     */
    private void initResetPwd() {
        mTitle = getString(R.string.update_pwd_title);
        mStep1 = getString(R.string.step_update_pwd_1);
        mStep2 = getString(R.string.step_update_pwd_2);
        mStep3 = getString(R.string.step_update_pwd_3);

        mSuccessHint = getString(R.string.hint_update_pwd_success);
        mSuccessBtn = getString(R.string.btn_update_pwd_success_login);
    }

    private void initToolbar() {
        if (!TextUtils.isEmpty(mTitle)) {
            titleName.setText(mTitle);
        } else {
            titleName.setText(R.string.reset_pwd_title);
        }

        if (!TextUtils.isEmpty(mStep1)) {
            tvstep1.setText(mStep1);
        }
        if (!TextUtils.isEmpty(mStep2)) {
            tvstep2.setText(mStep2);
        }
        if (!TextUtils.isEmpty(mStep3)) {
            tvstep3.setText(mStep3);
        }

        ivBack.setImageResource(R.drawable.btn_back);
        titleName.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Forget mode passes null, so the input step starts with no prefilled number.
        ft.replace(R.id.fl_content, ResetPwdInputFragment.newInstance(mType == TYPE_RESET ? mMobileNum : null));
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost that such a late swap may not survive a restore.
        ft.commitAllowingStateLoss();

        // Step 1 is highlighted only on a fresh start; a restore sets the highlight in onCreate
        // instead.
        tvstep1.setTextColor(getResources().getColor(R.color.txt_tv_step));
    }

    @Override
    public void onGetCaptchaSuccess(String mobile) {
        tvstep1.setTextColor(getResources().getColor(R.color.gray));
        tvstep2.setTextColor(getResources().getColor(R.color.txt_tv_step));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_content, ResetPwdCaptchaFragment.newInstance(mobile));
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResetPwdSuccess() {
        tvstep2.setTextColor(getResources().getColor(R.color.gray));
        tvstep3.setTextColor(getResources().getColor(R.color.txt_tv_step));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_content, SuccessFragment.newInstance(true,
                !TextUtils.isEmpty(mSuccessHint) ? mSuccessHint : getString(R.string.hint_reset_pwd_success),
                mSuccessBtn));
        ft.commitAllowingStateLoss();
    }

}
