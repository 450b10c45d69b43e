/*
 * Declares a call that takes only the recycler and listener, answers with uRespDevList, and on
 * success hands the listener the bound devices as DeviceVo objects.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespDevList;
import com.galdarix.teapotParty.usdk.model.DeviceVo;

import java.util.List;

import retrofit.Call;

public interface uDevListGetApi {
    Call<uRespDevList> getBindDevList(ICallRecycler recycler, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(List<DeviceVo> devices);
    }
}
