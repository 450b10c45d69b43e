/*
 * Declares one call that sends a verify string, an account and a transaction id, and reports only
 * success or failure through BaseApi.SimpleResultListener.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespBase;

import retrofit.Call;

public interface uCaptchaVerifyApi {
    Call<uRespBase> captchaVerify(ICallRecycler recycler, String verify, String account, String transactionId,
                                  ResultListener listener);

    interface ResultListener extends BaseApi.SimpleResultListener {
    }
}
