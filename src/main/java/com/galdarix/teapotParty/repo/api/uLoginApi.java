/*
 * Declares the login call that sends a mobile number and password; on success the listener gets
 * the userId and an access token string.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespLogin;

import retrofit.Call;

public interface uLoginApi {
    Call<uRespLogin> login(ICallRecycler recycler, String mobile, String passwd, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(String userId, String accessToken);
    }
}
