/*
 * Runs a three-step registration inside one activity by swapping fragments in fl_content and
 * recoloring three step labels. The first fragment reports the mobile and password through
 * onGetCaptchaSuccess, and these are kept in fields and in saved state. The second fragment
 * returns name, sex, birthday and location through onUserNameSuccess, which sends all the data
 * through djLoginApi.login and opens the third fragment on success. The third fragment reports
 * onRegisterSuccess, and the activity then shows a success dialog and closes one second later.
 */
package com.galdarix.teapotParty.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.fragment.RegCaptchaFragment;
import com.galdarix.teapotParty.fragment.RegInputInfoFragment;
import com.galdarix.teapotParty.fragment.RegInputMobileFragment;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.djLoginApi;
import com.galdarix.teapotParty.repo.api.impl.djLoginApiImpl;
import com.galdarix.teapotParty.repo.model.djLoginInfo;
import com.galdarix.teapotParty.repo.model.djUser;

public class RegisterActivity extends BaseActivity implements
    RegInputMobileFragment.FragListener,RegCaptchaFragment.FragListener,RegInputInfoFragment.FragListener{




    private TextView titleName;

    private TextView tvStep1;
    private TextView tvStep2;
    private TextView tvStep3;

    private ImageView ivBack;

    private FrameLayout flcontent;

    private LinearLayout root;

    /**
     * Stays null until step 1 reports back; it is passed to steps 2 and 3 and sent with the login
     * request.
     */
    private String mMobile;

    /**
     * Held only until onUserNameSuccess puts it into the login request.
     */
    private String mPasswd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_register);



        initView();
        // On recreation the fragment manager restores the current step by itself, so the first
        // step is added only on a fresh start; adding it again would throw away the user's
        // progress.
        if (savedInstanceState == null) {
            initFragment();
        } else { // the restored step stays, with what step 1 took
            mMobile = savedInstanceState.getString("mobile");
            mPasswd = savedInstanceState.getString("passwd");
            Fragment step = getSupportFragmentManager().findFragmentById(R.id.fl_content);
            // Passes a 0-based index for the restored fragment: the captcha fragment maps to 2
            // (third label), the info fragment to 1, and anything else to 0.
            highlightStep(step instanceof RegCaptchaFragment ? 2 : step instanceof RegInputInfoFragment ? 1 : 0, tvStep1, tvStep2, tvStep3);
        }
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onUserNameSuccess still has the step 1 values after the activity is
        // recreated.
        outState.putString("mobile", mMobile);
        outState.putString("passwd", mPasswd);
    }


    private void initView() {
        titleName= (TextView) findViewById(R.id.title_name);
        tvStep1= (TextView) findViewById(R.id.tv_step_1);
        tvStep2= (TextView) findViewById(R.id.tv_step_2);
        tvStep3= (TextView) findViewById(R.id.tv_step_3);
        ivBack= (ImageView) findViewById(R.id.title_left_view);
        root= (LinearLayout) findViewById(R.id.root_register);
        flcontent= (FrameLayout) findViewById(R.id.fl_content);
        initToolbar();
    }
    private void initToolbar(){
        titleName.setText(R.string.reg_title);
        ivBack.setImageResource(R.drawable.btn_back);
        titleName.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
    }
    private void initListener(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow takes the same path as the system back key.
                onBackPressed();
            }
        });

    }

    private void initFragment(){
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_content,RegInputMobileFragment.newInstance());
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved; in
        // that case the change can be lost on restore.
        ft.commitAllowingStateLoss();

        // Only the active step gets the highlight color.
        tvStep1.setTextColor(getResources().getColor(R.color.txt_tv_step));
    }


    @Override
    public void onGetCaptchaSuccess(String mobile,String passwd) {


        //验证码发送成功
        mMobile=mobile;
        mPasswd=passwd;
         //进入输入基本信息
        tvStep1.setTextColor(getResources().getColor(R.color.gray));
        // The finished step is grayed out and the next step is highlighted.
        tvStep2.setTextColor(getResources().getColor(R.color.txt_tv_step));

        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        // Step 2 receives the mobile stored just above.
        ft.replace(R.id.fl_content, RegInputInfoFragment.newInstance(mMobile));
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onUserNameSuccess(String name, String sex, String birthday,String location) {

        djLoginApi api= new djLoginApiImpl();
        djLoginInfo loginInfo= new djLoginInfo();
        loginInfo.setMobilephone(mMobile);
        loginInfo.setPsd(mPasswd);
        loginInfo.setName(name);
        loginInfo.setSex(sex);
        loginInfo.setBirthday(birthday);
        loginInfo.setAddress(location);

        loginInfo.setState("0");
        // The dialog is dismissed in both the success and the failure callback.
        showProgressDlg("正在提交中...");
        api.login(this, loginInfo, new djLoginApi.ResultListener() {
            @Override
            public void onSuccess(djUser userinfo) {
                dismissDlg();
                tvStep2.setTextColor(getResources().getColor(R.color.gray));
                tvStep3.setTextColor(getResources().getColor(R.color.txt_tv_step));
                FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
                // The label colors change before the swap, so the third label is highlighted when
                // the captcha fragment appears.
                ft.replace(R.id.fl_content, RegCaptchaFragment.newInstance(mMobile));
                ft.commitAllowingStateLoss();


            }

            @Override
            public void onFailure(ErrorInfo info) {
                dismissDlg();
                // On failure the user stays on step 2 and can submit again.
                showErrorDlg(info.getErrMsg());
            }
        });



    }

    @Override
    public void onRegisterSuccess() {
        showSuccessDlg(R.string.dlg_success_register);

        // The 1000 ms delay keeps the success dialog visible before the activity closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },1000);
    }
}
