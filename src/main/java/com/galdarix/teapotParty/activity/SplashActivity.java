/*
 * Decides at launch whether to open the main screen or sign the user in. On the first launch in a
 * process, or when the App reports no login, it opens the LitePal database on a background thread.
 * It then either starts the device SDK, or logs in at once if the SDK is already running. A
 * started SDK reports back through a uSDKStartEvent on EventBus, which onEventMainThread turns
 * into either navigation or a login. Login has two stages: uLoginApi with the stored mobile and
 * password, then djLoginApi with the returned userId and token. Any failure, or missing stored
 * credentials, ends in LoginActivity.
 */
package com.galdarix.teapotParty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.BaseActivity;
import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.event.uSDKStartEvent;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.djLoginApi;
import com.galdarix.teapotParty.repo.api.impl.djLoginApiImpl;
import com.galdarix.teapotParty.repo.api.impl.uLoginApiImpl;
import com.galdarix.teapotParty.repo.api.uLoginApi;
import com.galdarix.teapotParty.repo.model.djLoginInfo;
import com.galdarix.teapotParty.repo.model.djUser;
import com.galdarix.teapotParty.repo.sp.SpHelper;
import com.galdarix.teapotParty.statistics.CollectCenter;
import com.galdarix.teapotParty.statistics.CollectClickEvent;
import com.galdarix.teapotParty.usdk.uSDKApi;
import com.galdarix.teapotParty.view.SVProgress.SVProgressHUD;

import de.greenrobot.event.EventBus;

import org.litepal.tablemanager.Connector;

public class SplashActivity extends BaseActivity {

    /**
     * Static, so it keeps its value across recreations of this activity within the same process.
     * Because of this, the first launch in a process always takes the full path below, even when
     * App already reports a login.
     */
    private static boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash_layout);

        // Registering here is what lets onEventMainThread receive the SDK start result; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        if (isFirstLoad || !App.instance().isLogin()) {
            isFirstLoad = false;

            initDB();

            // When the SDK is not yet running, nothing else happens here: the rest of the flow
            // waits for the uSDKStartEvent handled in onEventMainThread.
            if (!uSDKApi.isSDKStart(this)) {
                uSDKApi.startSDK(this);
            } else {
                doLogin();
            }
        } else {
            //非首次启动且已经登录过，跳转到首页
            if (!uSDKApi.isSDKStart(this)) {
                uSDKApi.startSDK(this);
            } else {
                // The 500 ms delay keeps the splash layout on screen briefly before MainActivity
                // opens and this activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Litepal框架数据库模块初始化
     */
    private void initDB() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates or opens the LitePal database. It runs on its own thread so that setup
                // work stays off the UI thread; nothing here waits for it to finish.
                Connector.getDatabase();//初始化数据库
            }
        }).start();
    }

    /**
     * 收到uSDK启动消息后进行登录
     */
    public void onEventMainThread(uSDKStartEvent event) {
        // Trace for a first launch with a stored login: onCreate starts the SDK, the success event
        // arrives, isLogin is true, and MainActivity opens without calling doLogin.
        if (event.isSuccess()) {
            uSDKApi.registerDevListChangeListener(SplashActivity.this);

            if (App.instance().isLogin()) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                doLogin();
            }
        } else {
            // On failure the user stays on the splash screen with an error; nothing here retries.
            SVProgressHUD.showErrorWithStatus(this, "uSDK启动失败，请检查网络并重新启动");
        }
    }

    /**
     * 执行登录
     */
    private void doLogin() {
        final uLoginApi api = new uLoginApiImpl();
        final String mobile = SpHelper.get("mobile", "");
        final String passwd = SpHelper.get("uhome.passwd", "");

        // If either value is empty, no request is made. After 500 ms handleLoginError gets a null
        // ErrorInfo, so LoginActivity opens without a prefilled mobile.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(passwd)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleLoginError(null, mobile);
                }
            }, 500);
            return;
        }

        api.login(this, mobile, passwd, new uLoginApi.ResultListener() {
            @Override
            public void onSuccess(String userId, String token) {
                // The first stage's userId and token, together with the same mobile and password,
                // feed the second login.
                doDjLogin(mobile, passwd, userId, token);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                handleLoginError(errorInfo, mobile);
            }
        });
    }

    /**
     * 执行服务登录
     */
    private void doDjLogin(String mobile, String passwd, String userId, String token) {
        djLoginApi api = new djLoginApiImpl();
        djLoginInfo loginInfo = new djLoginInfo();
        loginInfo.setMobilephone(mobile);
        loginInfo.setToken(token);
        loginInfo.setPsd(passwd);
        loginInfo.setHaierid(userId);
        api.login(this, loginInfo, new djLoginApi.ResultListener() {
            @Override
            public void onSuccess(djUser user) {
                // MainActivity opens only if the SDK is running at this point; otherwise no
                // navigation happens here. The login event below is posted in both cases.
                if (uSDKApi.isSDKStart(SplashActivity.this)) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }

                //用户登录成功事件上报
                EventBus.getDefault().post(new CollectClickEvent(CollectCenter.Source.LOGIN, System.currentTimeMillis(), SplashActivity.class));
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                handleLoginError(errorInfo, mobile);
            }
        });
    }

    /**
     * 容错处理
     */
    private void handleLoginError(ErrorInfo errorInfo, String mobile) {
        Intent i = new Intent(this, LoginActivity.class);

        // Only a NETWORK_DEFAULT error passes the mobile on. A missing-credentials case, which
        // passes null, or any other error type opens an empty login form.
        if (errorInfo != null && errorInfo.getErrType() != null && errorInfo.getErrType() == ErrorInfo.Type.NETWORK_DEFAULT) {
            i.putExtra(LoginActivity.EXTRA_LOGIN_MOBILE, mobile);//用于自动填充手机号码
        }

        startActivity(i);
        finish();
    }

}
