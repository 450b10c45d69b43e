/*
 * Declares a call that sends one device id, answers with uRespUnbind, and reports only success or
 * failure to its listener.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespUnbind;

import retrofit.Call;

public interface uDevUnbindApi {
    Call<uRespUnbind> unbindDevice(ICallRecycler recycler, String devId, ResultListener listener);

    interface ResultListener extends BaseApi.SimpleResultListener {
    }
}
