/*
 * Looks up the PMS address for the app and the phone's IP and hands it back as separate host and
 * port strings. The app id goes both into the path argument and into the uReqPms body, while the
 * IP goes only into the body. A successful reply with a PMS uri is cut into host and port. A reply
 * with no PMS object or an empty uri is reported as an API_DECODE error.
 */
package com.galdarix.teapotParty.repo.api.impl;

import android.text.TextUtils;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uReqPms;
import com.galdarix.teapotParty.repo.api.model.uRespPms;
import com.galdarix.teapotParty.repo.api.uPmsGetApi;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uPmsGetApiImpl extends BaseUHomeApi implements uPmsGetApi {

    @Override
    public Call<uRespPms> getPms(ICallRecycler recycler, String mobileIp, final ResultListener listener) {
        uReqPms req = new uReqPms();
        String pmsAppid = "YOUR_UHOME_APP_ID";
        req.setId(pmsAppid);
        req.setIp(mobileIp);
        Call<uRespPms> call = RestClient.getUHomePmsService().pmsGet(pmsAppid, req);
        call.enqueue(new Callback<uRespPms>() {
            @Override
            public void onResponse(Response<uRespPms> response, Retrofit retrofit) {
                if (handleErrorResp(response, listener)) {
                    if (isSuccess(response.body().getRetCode())) {
                        // Both conditions must hold before parsing, since getUri() is only reached
                        // on a non-null getPms().
                        if (response.body().getPms() != null && !TextUtils.isEmpty(response.body().getPms().getUri())) {
                            // drop the 7-character scheme prefix, then split host and port
                            String uri = response.body().getPms().getUri().substring(7);
                            String str[] = uri.split(":");
                            String ip = str[0];
                            String port = str[1];
                            listener.onSuccess(ip, port);
                        } else {
                            listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
                        }
                    } else {
                        // A failing retCode never reaches the uri parsing.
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
