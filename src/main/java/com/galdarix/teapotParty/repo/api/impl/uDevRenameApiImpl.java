/*
 * Renames a device for the signed-in user. The user id comes from the "uhome.uid" preference that
 * uLoginApiImpl stores, and the new name travels in a uReqDevName body. The enqueued call then
 * reports plain success, an API error built from the body, or a transport failure through
 * handleError.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uReqDevName;
import com.galdarix.teapotParty.repo.api.model.uRespBase;
import com.galdarix.teapotParty.repo.api.uDevRenameApi;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uDevRenameApiImpl extends BaseUHomeApi implements uDevRenameApi {
    @Override
    public Call<uRespBase> deviceRename(ICallRecycler recycler, String devId, String devName, final ResultListener listener) {
        // Until a uid has been stored, this falls back to the given default, and that default is
        // what gets sent as the user id.
        final String userId = SpHelper.get("uhome.uid", "");
        uReqDevName req = new uReqDevName();
        req.setName(devName);
        Call<uRespBase> call = RestClient.getUHomeCommService().deviceRename(userId, devId, req);
        call.enqueue(new Callback<uRespBase>() {
            @Override
            public void onResponse(Response<uRespBase> response, Retrofit retrofit) {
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
        // The call is registered with the recycler only after enqueue, and the same instance is
        // returned to the caller.
        recycler.recyclerCall(call);
        return call;
    }
}
