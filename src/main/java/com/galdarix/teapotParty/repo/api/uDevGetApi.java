/*
 * Declares a call that takes one device id and answers with uRespDev; the listener's onSuccess
 * receives the result as a single DeviceVo.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespDev;
import com.galdarix.teapotParty.usdk.model.DeviceVo;

import retrofit.Call;

public interface uDevGetApi {
    Call<uRespDev> getDeviceInfo(ICallRecycler recycler, String devId, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(DeviceVo device);
    }
}
