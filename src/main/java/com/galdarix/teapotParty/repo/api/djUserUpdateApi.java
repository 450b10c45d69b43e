/*
 * Contract for updating a user from a djLoginInfo; the listener hears only onSuccess with no data,
 * or onFailure with an ErrorInfo.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.djRespBase;
import com.galdarix.teapotParty.repo.model.djLoginInfo;

import retrofit.Call;

public interface djUserUpdateApi {
    Call<djRespBase> update(ICallRecycler recycler, djLoginInfo user, ResultListener listener);

    interface ResultListener extends BaseApi.SimpleResultListener {
    }
}
