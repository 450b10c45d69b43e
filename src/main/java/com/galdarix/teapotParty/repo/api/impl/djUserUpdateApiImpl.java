/*
 * Sends updated user fields to the DJ link common service and reports plain success or failure.
 * The fields travel in the same djLoginInfo type the login call uses, flattened to a map.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseDjLinkApi;
import com.galdarix.teapotParty.repo.api.djUserUpdateApi;
import com.galdarix.teapotParty.repo.api.model.djRespBase;
import com.galdarix.teapotParty.repo.model.djLoginInfo;
import com.galdarix.teapotParty.util.CommUtils;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 *  更新用户信息API实现类
 */
public class djUserUpdateApiImpl extends BaseDjLinkApi implements djUserUpdateApi {
    @Override
    public Call<djRespBase> update(ICallRecycler recycler, djLoginInfo user, final ResultListener listener) {
        Call<djRespBase> call = RestClient.getDjLinkCommService().updateUserInfo(CommUtils.toMap(user));
        call.enqueue(new Callback<djRespBase>() {
            @Override
            public void onResponse(Response<djRespBase> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    // Only the message is inspected here; a successful reply carries no data
                    // onward, so onSuccess takes no argument.
                    if (isSuccess(response.body().getMessage())) {
                            listener.onSuccess();
                    } else {
                        listener.onFailure(getApiError(response.body().getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                handleError(t, listener);
            }
        });
        // The call joins the recycler after being enqueued and is also returned to the caller.
        recycler.recyclerCall(call);
        return call;
    }
}
