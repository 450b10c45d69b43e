/*
 * Binds a list of devices to the current UHome user. The user id is read from shared preferences
 * and the devices are wrapped in one request. On a success retCode, the listener gets the ids that
 * the server reports as failed.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uReqDevList;
import com.galdarix.teapotParty.repo.api.model.uRespBind;
import com.galdarix.teapotParty.repo.api.uDevBindApi;
import com.galdarix.teapotParty.repo.model.uDevice;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uDevBindApiImpl extends BaseUHomeApi implements uDevBindApi {
    @Override
    public Call<uRespBind> bindDevice(ICallRecycler recycler, List<uDevice> devices, final ResultListener listener) {
        uReqDevList req = new uReqDevList();
        req.setDevices(devices);
        // When no "uhome.uid" is stored, the default "" is sent as the user id.
        String userId = SpHelper.get("uhome.uid", "");
        Call<uRespBind> call = RestClient.getUHomeCommService().deviceBind(userId, req);
        call.enqueue(new Callback<uRespBind>() {
            @Override
            public void onResponse(Response<uRespBind> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getRetCode())) {
                        // A success retCode can still come with failed ids, so the listener must
                        // check this list rather than treat success as meaning every device was
                        // bound.
                        listener.onSuccess(response.body().getFailedIds().getFailedIds());
                    } else {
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
