/*
 * Asks the comm service whether one device is online and reports the answer asynchronously. The
 * Retrofit call is enqueued, handed to the caller's recycler and returned. Its callback sends
 * transport failures to handleError and unsuccessful retCodes to getApiError, and passes a success
 * to listener.onSuccess with the body's isOnline flag.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uRespOnline;
import com.galdarix.teapotParty.repo.api.uDevOnlineGetApi;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uDevOnlineGetApiImpl extends BaseUHomeApi implements uDevOnlineGetApi {

    @Override
    public Call<uRespOnline> checkOnline(ICallRecycler recycler, String deviceId, final ResultListener listener) {
        Call<uRespOnline> call = RestClient.getUHomeCommService().deviceOnlineGet(deviceId);
        call.enqueue(new Callback<uRespOnline>() {
            @Override
            public void onResponse(Response<uRespOnline> response, Retrofit retrofit) {
                // body() is read without a null check, so this branch relies on handleErrorResp
                // returning true only when a usable body is present.
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getRetCode())) {
                        listener.onSuccess(response.body().isOnline());
                    } else {
                        listener.onFailure(getApiError(response.body()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                handleError(throwable, listener);
            }
        });
        recycler.recyclerCall(call);
        return call;
    }
}
