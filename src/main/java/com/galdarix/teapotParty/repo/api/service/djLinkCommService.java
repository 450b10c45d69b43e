/*
 * Retrofit declarations for the djLink user, music and version calls, each returning a Call that
 * sends nothing until executed or enqueued. The GET calls take no input, while the form-encoded
 * POSTs send either a whole caller-built field map or a single id field.
 */
package com.galdarix.teapotParty.repo.api.service;

import com.galdarix.teapotParty.repo.api.model.djRespBase;
import com.galdarix.teapotParty.repo.api.model.djRespExt;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface djLinkCommService {

    @GET("musicList")
    Call<djRespExt.GetMusic> getMusic();

    /**
     * The map's keys and values become form fields as given; the interface fixes no required keys.
     */
    @FormUrlEncoded
    @POST("login")
    Call<djRespExt.Login> login(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("searchUserInfo")
    Call<djRespExt.GetUser> getUserInfo(@Field("id") String id);

    /**
     * Replies with only the base int message, not an updated user.
     */
    @FormUrlEncoded
    @POST("update")
    Call<djRespBase> updateUserInfo(@FieldMap Map<String, String> param);

    @GET("Newestversion")
    Call<djRespExt.GetAppVer> getNewVersion();
}
