/*
 * Contract for placing an order from a djOrder; on success the listener gets an order id string,
 * otherwise an ErrorInfo.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.djRespOrder;
import com.galdarix.teapotParty.repo.model.djOrder;

import retrofit.Call;

public interface djOrderApi {
    Call<djRespOrder> order(ICallRecycler recycler, djOrder orders, ResultListener listener);

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(String orderId);
    }
}
