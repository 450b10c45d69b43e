/*
 * Loads the devices bound to the current UHome user. The user id is read from shared preferences
 * under the same key the bind call uses. On a success retCode, the raw device list is decoded by
 * uSDKHelper before it reaches onSuccess.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uRespDevList;
import com.galdarix.teapotParty.repo.api.uDevListGetApi;
import com.galdarix.teapotParty.repo.sp.SpHelper;
import com.galdarix.teapotParty.usdk.uSDKHelper;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uDevListGetApiImpl extends BaseUHomeApi implements uDevListGetApi {
    @Override
    public Call<uRespDevList> getBindDevList(ICallRecycler recycler, final ResultListener listener) {
        // When no id is stored, "" is sent as the user id.
        String userId = SpHelper.get("uhome.uid", "");
        Call<uRespDevList> call= RestClient.getUHomeCommService().deviceListGet(userId);
        call.enqueue(new Callback<uRespDevList>() {
            @Override
            public void onResponse(Response<uRespDevList> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getRetCode())) {
                        // The listener never sees the raw REST devices, only what
                        // decodeRestApiDevList builds from them.
                        listener.onSuccess(uSDKHelper.decodeRestApiDevList(response.body().getDevices()));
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
