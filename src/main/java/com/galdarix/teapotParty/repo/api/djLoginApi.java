/*
 * Contract for logging in to the backend: login takes the login info and an ICallRecycler, returns
 * the Call, and reports a djUser or an ErrorInfo.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.djRespExt;
import com.galdarix.teapotParty.repo.model.djLoginInfo;
import com.galdarix.teapotParty.repo.model.djUser;

import retrofit.Call;

public interface djLoginApi {
    Call<djRespExt.Login> login(ICallRecycler recycler, djLoginInfo loginInfo, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(djUser user);
    }
}
