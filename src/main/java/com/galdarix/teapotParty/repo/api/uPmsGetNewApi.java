/*
 * Same listener shape as uPmsGetApi, ip and port as strings, but the call takes no IP argument and
 * answers with uRespPmsNew.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespPmsNew;

import retrofit.Call;

public interface uPmsGetNewApi {
    Call<uRespPmsNew> getPms(ICallRecycler recycler, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(String ip, String port);
    }
}
