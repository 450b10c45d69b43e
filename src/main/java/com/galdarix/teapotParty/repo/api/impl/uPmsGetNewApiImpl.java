/*
 * Fetches the gateway address from the newer PMS endpoint, describing the client with the cached
 * user id plus the uSDK version, device model and Android version from the uSDKManager singleton.
 * Unlike uPmsGetApiImpl, it sends no IP and reads a flat agAddr string from the reply. A non-empty
 * address is split into host and port for listener.onSuccess, and an empty one becomes API_DECODE.
 * Failing retCodes go through getApiError and transport errors through handleError.
 */
package com.galdarix.teapotParty.repo.api.impl;

import android.text.TextUtils;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uReqPmsNew;
import com.galdarix.teapotParty.repo.api.model.uRespPmsNew;
import com.galdarix.teapotParty.repo.api.uPmsGetNewApi;
import com.galdarix.uhome.usdk.api.uSDKManager;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uPmsGetNewApiImpl extends BaseUHomeApi implements uPmsGetNewApi {

    @Override
    public Call<uRespPmsNew> getPms(ICallRecycler recycler, final ResultListener listener) {
        uReqPmsNew req = new uReqPmsNew();
        String pmsAppid = "YOUR_UHOME_APP_ID";
        req.setAppId(pmsAppid);
        // String.valueOf turns whatever getUserIdCache returns into text, so the body carries the
        // id as a string.
        req.setUserId(String.valueOf(App.getUserIdCache()));
        req.setUsdkVers(uSDKManager.getSingleInstance().getuSDKVersion());
        req.setModel(uSDKManager.getSingleInstance().getDeviceModel());
        req.setPlatform(uSDKManager.getSingleInstance().getAndroidVersion());
        Call<uRespPmsNew> call = RestClient.getUHomePmsService().pmsGetNew(req);
        call.enqueue(new Callback<uRespPmsNew>() {
            @Override
            public void onResponse(Response<uRespPmsNew> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getRetCode())) {
                        if (!TextUtils.isEmpty(response.body().getAgAddr())) {
                            // drop the 7-character scheme prefix, then split host and port
                            String uri = response.body().getAgAddr().substring(7);
                            String str[] = uri.split(":");
                            String ip = str[0];
                            String port = str[1];
                            listener.onSuccess(ip, port);
                        } else {
                            listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
                        }
                    } else {
                        listener.onFailure(getApiError(response.body()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                handleError(throwable, listener);
            }
        });
        recycler.recyclerCall(call);
        return call;
    }
}
