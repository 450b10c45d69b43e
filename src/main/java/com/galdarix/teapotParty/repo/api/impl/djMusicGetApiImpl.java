/*
 * Fetches the music list from the DJ link common service and hands it to the listener. The service
 * call takes no arguments; it is enqueued at once and registered with the recycler. The reply
 * passes the shared error check, then the message check, and only a non-empty list reaches
 * onSuccess.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseDjLinkApi;
import com.galdarix.teapotParty.repo.api.djMusicGetApi;
import com.galdarix.teapotParty.repo.api.model.djRespExt;
import com.galdarix.teapotParty.repo.model.djMusic;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 *  获取音乐列表API实现类
 */
public class djMusicGetApiImpl extends BaseDjLinkApi implements djMusicGetApi {
    @Override
    public Call<djRespExt.GetMusic> getMusicList(ICallRecycler recycler, final ResultListener listener) {
        Call<djRespExt.GetMusic> call = RestClient.getDjLinkCommService().getMusic();
        call.enqueue(new Callback<djRespExt.GetMusic>() {
            @Override
            public void onResponse(Response<djRespExt.GetMusic> response, Retrofit retrofit) {
                // When handleErrorResp returns false, this callback does nothing further itself;
                // the listener was handed to it along with the response.
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getMessage())) {
                        if (response.body().getResult() != null) {
                            List<djMusic> music = response.body().getResult();
                            // An empty list is treated like a missing one, so a reply with zero
                            // tracks reports API_DECODE rather than a success with nothing to
                            // show.
                            if (music != null && music.size() > 0) {
                                listener.onSuccess(music);
                            } else {
                                listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
                            }
                        }else {
                            listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
                        }
                    } else {
                        // The server's message string, not the HTTP status, decides this branch,
                        // and getApiError converts that message into the error.
                        listener.onFailure(getApiError(response.body().getMessage()));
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
