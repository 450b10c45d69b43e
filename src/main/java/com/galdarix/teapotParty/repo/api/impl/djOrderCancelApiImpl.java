/*
 * Cancels an order by id through the DJ link order service and reports the serial the server sends
 * back. The reply handling matches the order call: the error check, then the message check, then a
 * non-empty operation serial for onSuccess, with API_DECODE otherwise.
 */
package com.galdarix.teapotParty.repo.api.impl;

import android.text.TextUtils;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseDjLinkApi;
import com.galdarix.teapotParty.repo.api.djOrderCancelApi;
import com.galdarix.teapotParty.repo.api.model.djRespOrder;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class djOrderCancelApiImpl extends BaseDjLinkApi implements djOrderCancelApi {

    @Override
    public Call<djRespOrder> orderCancel(ICallRecycler recycler, String orderId, final ResultListener listener) {
        // The order id goes to the service as a plain string, not as a form map like the order
        // request.
        Call<djRespOrder> call = RestClient.getDjLinkOrderService().orderCancel(orderId);
        call.enqueue(new Callback<djRespOrder>() {
            @Override
            public void onResponse(Response<djRespOrder> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getMessage())) {
                        if (response.body().getOperserial() != null) {
                            // This local orderId shadows the method parameter, so onSuccess
                            // receives the serial from the response, which need not equal the id
                            // that was sent.
                            String orderId = response.body().getOperserial();
                            if (!TextUtils.isEmpty(orderId)) {
                                listener.onSuccess(orderId);
                            } else {
                                listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
                            }
                        }else {
                            listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
                        }
                    } else {
                        // Failure messages from the server are converted by getApiError, in the
                        // same way as in the other DJ link calls.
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
