package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespBase;

import retrofit.Call;

public interface uResetPwdApi {
    /**
     * Takes only the mobile number the code goes to. No password is passed in this call.
     */
    Call<uRespBase> resetPasswd(ICallRecycler recycler, String mobile, ResultListener listener);

    interface ResultListener extends BaseApi.SimpleResultListener {
    }
}
