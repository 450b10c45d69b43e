/*
 * Starts a password reset for a mobile number by posting a uReqResetPwd with loginType "1" and the
 * number as attrValue. The enqueued call is registered with the recycler and returned. Its
 * response is left entirely to handleBaseResp, and transport failures are sent to handleError.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uReqResetPwd;
import com.galdarix.teapotParty.repo.api.model.uRespBase;
import com.galdarix.teapotParty.repo.api.uResetPwdApi;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uResetPwdApiImpl extends BaseUHomeApi implements uResetPwdApi {

    @Override
    public Call<uRespBase> resetPasswd(ICallRecycler recycler, String mobile, final ResultListener listener) {
        uReqResetPwd req = new uReqResetPwd();
        // loginType is a string on this request, while uLoginApiImpl sets an int on its own
        // request type.
        req.setLoginType("1");
        req.setAttrValue(mobile);
        Call<uRespBase> call = RestClient.getUHomeCommService().resetPasswd(req);
        call.enqueue(new Callback<uRespBase>() {
            @Override
            public void onResponse(Response<uRespBase> response, Retrofit retrofit) {
                handleBaseResp(response, listener);
            }

            @Override
            public void onFailure(Throwable throwable) {
                handleError(throwable, listener);
            }
        });
        recycler.recyclerCall(call);
        return call;
    }
}
