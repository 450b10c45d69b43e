/*
 * Fetches one device by id from the UHome common service and turns it into a teapot view object.
 * After the shared error check and a success retCode, the raw device from the reply is parsed into
 * a fresh TeapotVo, which is what onSuccess receives.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uRespDev;
import com.galdarix.teapotParty.repo.api.uDevGetApi;
import com.galdarix.teapotParty.usdk.model.DeviceVo;
import com.galdarix.teapotParty.usdk.model.TeapotVo;
import com.galdarix.teapotParty.usdk.model.uTeaPotAttr;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uDevGetApiImpl extends BaseUHomeApi implements uDevGetApi {
    @Override
    public Call<uRespDev> getDeviceInfo(ICallRecycler recycler, String devId, final ResultListener listener) {
        Call<uRespDev> call = RestClient.getUHomeCommService().deviceGet(devId);
        call.enqueue(new Callback<uRespDev>() {
            @Override
            public void onResponse(Response<uRespDev> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getRetCode())) {
                        // A new TeapotVo, typed as DeviceVo<uTeaPotAttr>, is made for every reply,
                        // so each listener gets its own object.
                        DeviceVo<uTeaPotAttr> deviceVo = new TeapotVo();
                        deviceVo.parseHttpDevice(response.body().getDevice());
                        listener.onSuccess(deviceVo);
                    } else {
                        // Non-success codes pass the whole body to getApiError.
                        listener.onFailure(getApiError(response.body()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                handleError(t, listener);
            }
        });
        recycler.recyclerCall(call);
        return call;
    }
}
