/*
 * Contract for fetching one user by id from the backend; the listener gets a djUser or an
 * ErrorInfo through onFailure.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.djRespExt;
import com.galdarix.teapotParty.repo.model.djUser;

import retrofit.Call;

public interface djUserGetApi {
    Call<djRespExt.GetUser> getUserInfo(ICallRecycler recycler, String userId, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(djUser user);
    }
}
