/*
 * Asks the UHome common service to send a verification code to a mobile number. Unlike the DJ link
 * calls, success here is decided by the reply's retCode, and getApiError receives the whole body.
 * The transaction id passed to onSuccess is the same kind of value that the verify call takes as
 * its transactionId.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uReqCaptcha;
import com.galdarix.teapotParty.repo.api.model.uRespCaptcha;
import com.galdarix.teapotParty.repo.api.uCaptchaGetApi;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uCaptchaGetApiImpl extends BaseUHomeApi implements uCaptchaGetApi {
    @Override
    public Call<uRespCaptcha> captchaGet(ICallRecycler recycler, String mobile, Scene scene,
                                         final ResultListener listener) {
        final uReqCaptcha req = new uReqCaptcha();
        // The same mobile number fills both the login name and the send-to field. The scene code
        // comes from the Scene argument, while the account and validation types are fixed.
        req.setLoginName(mobile);
        req.setSendTo(mobile);
        req.setAccType(0);
        req.setValidateType(1);
        req.setValidateScene(scene.getSceneCode());

        Call<uRespCaptcha> call = RestClient.getUHomeCommService().captchaGet(req);
        call.enqueue(new Callback<uRespCaptcha>() {
            @Override
            public void onResponse(Response<uRespCaptcha> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getRetCode())) {
                        listener.onSuccess(response.body().getTransactionId());
                    } else {
                        listener.onFailure(getApiError(response.body()));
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
