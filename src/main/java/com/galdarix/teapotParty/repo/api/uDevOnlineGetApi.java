/*
 * Declares a call that takes a device id, answers with uRespOnline, and hands the listener one
 * boolean for that device's online state.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespOnline;

import retrofit.Call;

public interface uDevOnlineGetApi {
    Call<uRespOnline> checkOnline(ICallRecycler recycler, String deviceId, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(boolean isOnline);
    }
}
