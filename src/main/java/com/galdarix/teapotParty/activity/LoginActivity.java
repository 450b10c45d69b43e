/*
 * Logs the user in with mobile number and password in two steps. uLoginApi returns a user id and a
 * token, and doDjLogin then sends these with the mobile number and password to djLoginApi. On
 * success it shows a dialog, posts a CollectClickEvent on EventBus, and 500 ms later opens
 * MainActivity and finishes. When started with EXTRA_LOGIN_MOBILE, the number is prefilled and a
 * login-timeout error dialog appears after 500 ms. The register and forget-password links open
 * their own activities.
 */
package com.galdarix.teapotParty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.activity.mine.ResetPasswdActivity;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.djLoginApi;
import com.galdarix.teapotParty.repo.api.impl.djLoginApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uLoginApiImpl;
import com.galdarix.teapotParty.repo.api.uLoginApi;
import com.galdarix.teapotParty.repo.model.djLoginInfo;
import com.galdarix.teapotParty.repo.model.djUser;
import com.galdarix.teapotParty.statistics.CollectCenter;
import com.galdarix.teapotParty.statistics.CollectClickEvent;
import com.galdarix.teapotParty.util.ValidateHelper;

import de.greenrobot.event.EventBus;

/*
 * 登录界面
 * */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding a mobile number; when present, the screen opens with the timeout error
     * dialog and the number filled in.
     */
    public static final String EXTRA_LOGIN_MOBILE = "extra.mobile";

    private TextView tvlogincompany;
    private TextView tvforgetpwd;
    private TextView tvRegister;
    private Button btnlogin;
    private EditText etpassword;
    private EditText etusername;

    private String mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        // initData must run before initView, because initView reads mobile.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        mobile = getIntent().getStringExtra(EXTRA_LOGIN_MOBILE);
    }


    private void initListener() {
        btnlogin.setOnClickListener(this);
        tvforgetpwd.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    /**
     *控件初始化
     */
    private void initView() {
        tvlogincompany = (TextView) findViewById(R.id.tv_login_third);
        tvforgetpwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        btnlogin = (Button) findViewById(R.id.btn_login);
        etpassword = (EditText)findViewById(R.id.et_password);
        etusername = (EditText)findViewById(R.id.et_username);


        // The error dialog is delayed by 500 ms, after the layout has been set up.
        if (!TextUtils.isEmpty(mobile)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showErrorDlg(R.string.dlg_err_login_timeout);
                }
            }, 500);
            etusername.setText(mobile);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                final String mobile = etusername.getText().toString().trim();
                final String passwd = etpassword.getText().toString().trim();
                // The helpers get this activity as context; if either check fails, no request is
                // sent.
                if (!ValidateHelper.checkMobile(this, mobile) || !ValidateHelper.checkPasswd(this, passwd)) 
                	return;
                
                // The progress dialog is replaced later by the error or success dialog from the
                // callbacks.
                showProgressDlg(R.string.dlg_loading_login);

                uLoginApi api = new uLoginApiImpl();
                api.login(this, mobile, passwd, new uLoginApi.ResultListener() {
                    @Override
                    public void onSuccess(String userId, String token) {
                        // The second step runs only after the first login succeeds, passing along
                        // its user id and token.
                        doDjLogin(mobile, passwd, userId, token);
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        showErrorDlg(errorInfo.getErrMsg());
                    }
                });
                
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, ResetPasswdActivity.class));
                break;
        }
    }

    /**
     * Builds the second login's request from the first step's token and user id together with the
     * mobile number and password the user typed.
     */
    private void doDjLogin(String mobile, String passwd, String userId, String token) {
        djLoginApi api = new djLoginApiImpl();
        djLoginInfo info = new djLoginInfo();
        info.setToken(token);
        info.setMobilephone(mobile);
        info.setPsd(passwd);
        info.setHaierid(userId);

        api.login(this, info, new djLoginApi.ResultListener() {
            @Override
            public void onSuccess(djUser user) {
                showSuccessDlg(R.string.dlg_success_login);
                // The event carries the LOGIN source, the current time and SplashActivity's class.
                EventBus.getDefault().post(new CollectClickEvent(
                        CollectCenter.Source.LOGIN,
                        System.currentTimeMillis(),
                        SplashActivity.class));
                // The 500 ms delay lets the success dialog show before MainActivity opens and this
                // screen finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDlg();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        LoginActivity.this.finish();
                    }
                }, 500);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                showErrorDlg(errorInfo.getErrMsg());
            }
        });
    }
}
