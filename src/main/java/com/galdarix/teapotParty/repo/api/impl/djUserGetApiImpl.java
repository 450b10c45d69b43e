/*
 * Looks up a user by id on the DJ link common service and delivers the user object to the
 * listener. The reply must pass the shared error check and carry a success message. After that,
 * only a user object with a non-null state reaches onSuccess.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseDjLinkApi;
import com.galdarix.teapotParty.repo.api.djUserGetApi;
import com.galdarix.teapotParty.repo.api.model.djRespExt;
import com.galdarix.teapotParty.repo.model.djUser;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 *  获取用户信息API实现类
 */

public class djUserGetApiImpl extends BaseDjLinkApi implements djUserGetApi {

    @Override
    public Call<djRespExt.GetUser> getUserInfo(ICallRecycler recycler, String userId, final ResultListener listener) {
        // The id is sent exactly as given; an empty or unknown id is left for the server to
        // answer.
        Call<djRespExt.GetUser> call = RestClient.getDjLinkCommService().getUserInfo(userId);
        call.enqueue(new Callback<djRespExt.GetUser>() {
            @Override
            public void onResponse(Response<djRespExt.GetUser> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getMessage())) {
                        // A success message with no result is still a failure for the caller, and
                        // it reports API_DECODE.
                        if (response.body().getResult() != null) {
                            djUser user = response.body().getResult();
                            // A user comes with its state; one without it becomes API_DECODE.
                            if (user.getUser_state() !=null) {
                                listener.onSuccess(user);
                            } else {
                                listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
                            }
                        }else {
                            listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
                        }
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
        // Registering with the recycler happens after enqueue, and the returned call is the same
        // object.
        recycler.recyclerCall(call);
        return call;
    }
}
