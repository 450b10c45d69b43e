/*
 * Checks a verification code with the UHome common service. The code goes to the service as its
 * own argument, beside a request that names the account and carries the transaction id from the
 * earlier code request.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uReqCaptcha;
import com.galdarix.teapotParty.repo.api.model.uRespBase;
import com.galdarix.teapotParty.repo.api.uCaptchaVerifyApi;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uCaptchaVerifyApiImpl extends BaseUHomeApi implements uCaptchaVerifyApi {
    @Override
    public Call<uRespBase> captchaVerify(ICallRecycler recycler, String verify, String account,
                                         String transactionId, final ResultListener listener) {
        uReqCaptcha req = new uReqCaptcha();
        req.setLoginName(account);
        req.setAccType(0);
        // The validation scene is fixed at 1 here instead of being taken from a Scene argument as
        // in captchaGet.
        req.setValidateScene(1);
        req.setValidateType(1);
        req.setTransactionId(transactionId);
        Call<uRespBase> call = RestClient.getUHomeCommService().captchaVerify(verify, req);
        call.enqueue(new Callback<uRespBase>() {
            @Override
            public void onResponse(Response<uRespBase> response, Retrofit retrofit) {
                // All reply handling is left to handleBaseResp; this callback adds no checks of
                // its own.
                handleBaseResp(response, listener);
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
