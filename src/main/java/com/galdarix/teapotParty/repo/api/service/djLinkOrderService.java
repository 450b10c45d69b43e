/*
 * Retrofit form-encoded POSTs for placing and cancelling orders. order sends a caller-built field
 * map, and the operserial in its djRespOrder reply is the value orderCancel later sends back.
 */
package com.galdarix.teapotParty.repo.api.service;

import com.galdarix.teapotParty.repo.api.model.djRespOrder;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface djLinkOrderService {
    @FormUrlEncoded
    @POST("order")
    Call<djRespOrder> order(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("cancel")
    Call<djRespOrder> orderCancel(@Field("operserial") String operserial);
}
