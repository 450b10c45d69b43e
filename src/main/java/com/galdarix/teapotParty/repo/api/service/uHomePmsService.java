/*
 * Two Retrofit POSTs that each request an assignment from the pms service. pmsGet puts the appId
 * in the path and sends a uReqPms body; pmsGetNew sends only a uReqPmsNew body and reads back
 * agAddr.
 */
package com.galdarix.teapotParty.repo.api.service;

import com.galdarix.teapotParty.repo.api.model.uReqPms;
import com.galdarix.teapotParty.repo.api.model.uReqPmsNew;
import com.galdarix.teapotParty.repo.api.model.uRespPms;
import com.galdarix.teapotParty.repo.api.model.uRespPmsNew;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface uHomePmsService {

    @POST("pms/aas/{appId}/assignAdapter")
    Call<uRespPms> pmsGet(@Path("appId")String appId, @Body uReqPms body);


    @POST("pms/userag/assign")
    Call<uRespPmsNew> pmsGetNew(@Body uReqPmsNew body);
}
