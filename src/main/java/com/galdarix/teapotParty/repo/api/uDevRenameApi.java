/*
 * Declares a call that sends a device id with a new name and reports only success or failure
 * through SimpleResultListener.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespBase;

import retrofit.Call;

public interface uDevRenameApi {
    Call<uRespBase> deviceRename(ICallRecycler recycler, String devId, String devName, ResultListener listener);

    interface ResultListener extends BaseApi.SimpleResultListener {
    }
}
