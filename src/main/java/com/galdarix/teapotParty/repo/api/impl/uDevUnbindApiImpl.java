/*
 * Unbinds a device from the user whose id login stored under "uhome.uid". The call is enqueued,
 * registered with the recycler and returned. Its callback turns a successful retCode into
 * listener.onSuccess() and any other retCode into getApiError, and sends a transport failure to
 * handleError.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uRespUnbind;
import com.galdarix.teapotParty.repo.api.uDevUnbindApi;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uDevUnbindApiImpl extends BaseUHomeApi implements uDevUnbindApi {

    @Override
    public Call<uRespUnbind> unbindDevice(ICallRecycler recycler, String devId, final ResultListener listener) {
        final String userId = SpHelper.get("uhome.uid", "");
        // The same stored uid fills both the first and the third arguments of deviceUnBind, so the
        // default uid would reach both places alike.
        Call<uRespUnbind> call = RestClient.getUHomeCommService().deviceUnBind(userId, devId, userId);
        call.enqueue(new Callback<uRespUnbind>() {
            @Override
            public void onResponse(Response<uRespUnbind> response, Retrofit retrofit) {
                // Nothing from the uRespUnbind body beyond its retCode is passed on to the
                // listener.
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getRetCode())) {
                        listener.onSuccess();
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
