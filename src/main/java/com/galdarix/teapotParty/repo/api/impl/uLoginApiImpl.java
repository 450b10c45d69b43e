/*
 * Signs in with mobile and password, then persists the session. On a successful retCode the
 * callback pulls the access token from the response headers and writes token, user id and password
 * to SpHelper. It then pushes the token into HeaderInterceptor, records the sign-in with Umeng
 * analytics and only then calls listener.onSuccess. The "uhome.uid" written here is the value the
 * rename and unbind calls read, and getCustomError adds one login-specific error mapping.
 */
package com.galdarix.teapotParty.repo.api.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.HeaderInterceptor;
import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uReqLogin;
import com.galdarix.teapotParty.repo.api.model.uRespLogin;
import com.galdarix.teapotParty.repo.api.uLoginApi;
import com.galdarix.teapotParty.repo.sp.SpHelper;
import com.umeng.analytics.MobclickAgent;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uLoginApiImpl extends BaseUHomeApi implements uLoginApi {
    @Override
    public Call<uRespLogin> login(ICallRecycler recycler, final String mobile, final String passwd, final ResultListener listener) {
        uReqLogin req = new uReqLogin();
        req.setLoginId(mobile);
        req.setPassword(passwd);
        req.setLoginType(1);
        req.setAccType(0);
        req.setSequenceId(HeaderInterceptor.getSequenceId());
        req.setThirdpartyAppId("");
        req.setThirdpartyAccessToken("");
        Call<uRespLogin> call = RestClient.getUHomeCommService().login(req);
        call.enqueue(new Callback<uRespLogin>() {
            @Override
            public void onResponse(Response<uRespLogin> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getRetCode())) {
                        String accessToken = null;
                        // Header names are compared case-insensitively and the first match wins.
                        // With no such header, accessToken stays null and onSuccess receives null.
                        for (int i = 0; i < response.headers().size(); i++) {
                            if (response.headers().name(i).equalsIgnoreCase("accessToken")) {
                                accessToken = response.headers().value(i);
                                break;
                            }
                        }
                        // The token preference and the interceptor are updated only for a
                        // non-empty token, so a reply without the header leaves the previously
                        // stored token in place.
                        if (!TextUtils.isEmpty(accessToken)) {
                            SpHelper.put("uhome.token", accessToken);
                            HeaderInterceptor.updateAccessToken(accessToken);
                        }
                        if (!TextUtils.isEmpty(response.body().getUserId())) {
                            SpHelper.put("uhome.uid", response.body().getUserId());
                        }
                        // The password is stored only when non-empty, under the same key that
                        // uResetPwdVerifyApiImpl writes.
                        if (!TextUtils.isEmpty(passwd)) {
                            SpHelper.put("uhome.passwd", passwd);
                        }
                        // All preference writes finish before the listener runs, so code reacting
                        // to onSuccess already reads the new uid and token.
                        MobclickAgent.onProfileSignIn(mobile);
                        listener.onSuccess(response.body().getUserId(), accessToken);
                    } else {
                        listener.onFailure(getApiError(response.body()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                handleError(throwable, listener);
            }
        });
        recycler.recyclerCall(call);
        return call;
    }

    @Override
    protected ErrorInfo getCustomError(@NonNull String retCode) {
        if (retCode.equals("22803")) {
            return new ErrorInfo(ErrorInfo.Type.API_USER_MOBILE_NOT_EXIST);
        }
        return null;
    }
}
