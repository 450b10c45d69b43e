package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespBase;

import retrofit.Call;

public interface uResetPwdVerifyApi {
    /**
     * Verification code, mobile number and new password go together in one reset-verify request.
     */
    Call<uRespBase> resetPwdVerify(ICallRecycler recycler, String captcha, String mobile, String newPasswd,
                                   ResultListener listener);

    interface ResultListener extends BaseApi.SimpleResultListener {
    }
}
