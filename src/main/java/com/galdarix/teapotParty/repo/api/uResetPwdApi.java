package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespBase;

import retrofit.Call;

public interface uResetPwdApi {
    /**
     * Takes only a transaction id. No account or password is passed in this call.
     */
    Call<uRespBase> resetPasswd(ICallRecycler recycler, String transId, ResultListener listener);

    interface ResultListener extends BaseApi.SimpleResultListener {
    }
}
