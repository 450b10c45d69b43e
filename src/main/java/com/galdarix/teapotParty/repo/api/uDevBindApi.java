/*
 * Declares a call that sends a list of uDevice objects to bind, answers with uRespBind, and gives
 * the listener the list of failed ids.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespBind;
import com.galdarix.teapotParty.repo.model.uDevice;

import java.util.List;

import retrofit.Call;

public interface uDevBindApi {
    Call<uRespBind> bindDevice(ICallRecycler recycler, List<uDevice> devices, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(List<String> failedIds);
    }
}
