/*
 * Contract for cancelling an order by its id; on success the listener receives an order id,
 * otherwise an ErrorInfo.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.djRespOrder;

import retrofit.Call;

public interface djOrderCancelApi {
    Call<djRespOrder> orderCancel(ICallRecycler recycler, String orderId, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(String orderId);
    }
}
