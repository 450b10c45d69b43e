/*
 * Places an order through the DJ link order service, which is a separate service object from the
 * common one the login and music calls use. The order is flattened to a map. The reply is checked
 * for errors and for a success message, and the returned operation serial becomes the order id
 * passed to onSuccess.
 */
package com.galdarix.teapotParty.repo.api.impl;

import android.text.TextUtils;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseDjLinkApi;
import com.galdarix.teapotParty.repo.api.djOrderApi;
import com.galdarix.teapotParty.repo.api.model.djRespOrder;
import com.galdarix.teapotParty.repo.model.djOrder;
import com.galdarix.teapotParty.util.CommUtils;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 *  设备下单API实现类
 */
public class djOrderApiImpl extends BaseDjLinkApi implements djOrderApi {
    @Override
    public Call<djRespOrder> order(ICallRecycler recycler, djOrder orders, final ResultListener listener) {
        Call<djRespOrder> call = RestClient.getDjLinkOrderService().order(CommUtils.toMap(orders));
        call.enqueue(new Callback<djRespOrder>() {
            @Override
            public void onResponse(Response<djRespOrder> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getMessage())) {
                        if (response.body().getOperserial() != null) {
                            String orderId = response.body().getOperserial();
                            // TextUtils.isEmpty is true for null or a zero-length string, so a
                            // serial of "" ends in API_DECODE just like a missing one; any other
                            // string, even whitespace, counts as a valid order id.
                            if (!TextUtils.isEmpty(orderId)) {
                                listener.onSuccess(orderId);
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
        // The call is handed to the recycler only after enqueue, and the same call object is also
        // returned to the caller.
        recycler.recyclerCall(call);
        return call;
    }
}
