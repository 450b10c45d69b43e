/*
 * Declares a call that sends the phone's IP and answers with uRespPms; the listener receives the
 * host and port as two strings.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespPms;

import retrofit.Call;

public interface uPmsGetApi {
    Call<uRespPms> getPms(ICallRecycler recycler, String mobileIp, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(String ip, String port);
    }
}
