package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespBase;

import retrofit.Call;

/**
 * Registration request. The login name, mobile number and password travel together in one call.
 */
public interface uRegisterApi {
    Call<uRespBase> register(ICallRecycler recycler, String name, String mobile, String passwd,
                             ResultListener listener);

    /**
     * Adds nothing to BaseApi.SimpleResultListener, but gives callers of this API their own
     * listener type.
     */
    interface ResultListener extends BaseApi.SimpleResultListener {
    }
}
