/*
 * Contract for fetching the backend's music list; the listener gets the djMusic list on success or
 * an ErrorInfo through onFailure.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.djRespExt;
import com.galdarix.teapotParty.repo.model.djMusic;

import java.util.List;

import retrofit.Call;

public interface djMusicGetApi {
    Call<djRespExt.GetMusic> getMusicList(ICallRecycler recycler, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(List<djMusic> music);
    }
}
