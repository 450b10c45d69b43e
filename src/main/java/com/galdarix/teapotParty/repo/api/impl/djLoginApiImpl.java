/*
 * Sends a login form to the DJ link common service and turns its reply into one listener call. The
 * login info is flattened to a map and the call is enqueued. The reply is then checked in layers:
 * the shared error check, the message code, whether a user is present, and the user state. Each
 * failing layer after the first ends in onFailure with its own error type. A successful login is
 * recorded with App, using the phone number and user id, before the listener hears of it.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseDjLinkApi;
import com.galdarix.teapotParty.repo.api.djLoginApi;
import com.galdarix.teapotParty.repo.api.model.djRespExt;
import com.galdarix.teapotParty.repo.model.djLoginInfo;
import com.galdarix.teapotParty.repo.model.djUser;
import com.galdarix.teapotParty.util.CommUtils;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 *  登录接口API实现类
 */
public class djLoginApiImpl extends BaseDjLinkApi implements djLoginApi {
    @Override
    public Call<djRespExt.Login> login(ICallRecycler recycler, final djLoginInfo loginInfo,
                                    final ResultListener listener) {
        // CommUtils.toMap turns the login fields into the form map that the service method takes.
        Call<djRespExt.Login> call = RestClient.getDjLinkCommService().login(CommUtils.toMap(loginInfo));
        call.enqueue(new Callback<djRespExt.Login>() {
            @Override
            public void onResponse(Response<djRespExt.Login> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getMessage())) {
                        if (response.body().getResult() != null) {
                            djUser user = response.body().getResult();
                            // A user_state of exactly "1" is reported as API_USER_LOCKED instead
                            // of a login; a null state or any other value lets the login through.
                            if (user.getUser_state() != null && user.getUser_state().equals("1")) {
                                if(user.getUser_state()!=null && user.getUser_state().equals("1")){
                                    listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_USER_LOCKED));
                                }else {
                                    listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
                                }
                            } else {
                                // App.handleLogin runs before onSuccess, so it has already been
                                // called with the phone and id by the time the listener reacts.
                                App.handleLogin(loginInfo.getMobilephone(), user.getId());
                                listener.onSuccess(user);
                            }
                        } else {
                            listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
                        }
                    } else {
                        listener.onFailure(getApiError(response.body().getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                handleError(t, listener);
            }
        });
        recycler.recyclerCall(call);
        return call;
    }
}
