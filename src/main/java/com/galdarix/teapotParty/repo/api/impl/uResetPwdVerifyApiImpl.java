/*
 * Completes a password reset by sending the captcha and the new password for a mobile number. The
 * callback passes handleBaseResp a Runnable which, when run, writes the new password under
 * "uhome.passwd", the same key that login fills. Transport failures go to handleError.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uReqResetPwdVerify;
import com.galdarix.teapotParty.repo.api.model.uRespBase;
import com.galdarix.teapotParty.repo.api.uResetPwdVerifyApi;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uResetPwdVerifyApiImpl extends BaseUHomeApi implements uResetPwdVerifyApi {

    @Override
    public Call<uRespBase> resetPwdVerify(ICallRecycler recycler, String captcha, final String mobile, final String newPasswd, final ResultListener listener) {
        uReqResetPwdVerify req = new uReqResetPwdVerify();
        req.setLoginType("1");
        req.setAttrValue(mobile);
        req.setActivationCode(captcha);
        req.setNewPwd(newPasswd);
        // The confirmation field is filled from the same argument as newPwd, so the two never
        // differ and the method takes no separate confirmation.
        req.setEnsurePwd(newPasswd);
        Call<uRespBase> call = RestClient.getUHomeCommService().resetPwdVerify(req);
        call.enqueue(new Callback<uRespBase>() {
            @Override
            public void onResponse(Response<uRespBase> response, Retrofit retrofit) {
                // newPasswd is declared final because the anonymous Runnable, nested inside the
                // anonymous Callback, captures it.
                handleBaseResp(response, new Runnable() {
                    @Override
                    public void run() {
                        SpHelper.put("uhome.passwd", newPasswd);
                    }
                }, listener);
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
