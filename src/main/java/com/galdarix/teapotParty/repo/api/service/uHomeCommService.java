/*
 * Retrofit interface to the uHome account and device API, with JSON bodies built from the uReq
 * classes and replies read into the uResp classes. captchaVerify takes the code in the path
 * together with the same uReqCaptcha body type used to request it. A password reset is split in
 * two: resetPasswd, then resetPwdVerify, whose body repeats the first one's fields. Device calls
 * address either all of a user's devices by userId or one device by deviceId in the path.
 */
package com.galdarix.teapotParty.repo.api.service;

import com.galdarix.teapotParty.repo.api.model.uReqCaptcha;
import com.galdarix.teapotParty.repo.api.model.uReqDevList;
import com.galdarix.teapotParty.repo.api.model.uReqDevName;
import com.galdarix.teapotParty.repo.api.model.uReqDevUpdate;
import com.galdarix.teapotParty.repo.api.model.uReqLogin;
import com.galdarix.teapotParty.repo.api.model.uReqRegister;
import com.galdarix.teapotParty.repo.api.model.uReqResetPwd;
import com.galdarix.teapotParty.repo.api.model.uReqResetPwdVerify;
import com.galdarix.teapotParty.repo.api.model.uRespBase;
import com.galdarix.teapotParty.repo.api.model.uRespBind;
import com.galdarix.teapotParty.repo.api.model.uRespCaptcha;
import com.galdarix.teapotParty.repo.api.model.uRespDev;
import com.galdarix.teapotParty.repo.api.model.uRespDevList;
import com.galdarix.teapotParty.repo.api.model.uRespLogin;
import com.galdarix.teapotParty.repo.api.model.uRespOnline;
import com.galdarix.teapotParty.repo.api.model.uRespUnbind;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * deviceBind and deviceListGet share the users/{userId}/devices path and differ only by POST
 * versus GET; deviceGet and deviceUpdate share devices/{deviceId} the same way. Retrofit
 * URL-encodes each path value before substituting it.
 */
public interface uHomeCommService {

    /**
     * 1.注册
     */
    @POST("users/register")
    Call<uRespBase> register(@Body uReqRegister body);

    /**
     * 1.获取验证码
     */
    @POST("uvcs")
    Call<uRespCaptcha> captchaGet(@Body uReqCaptcha body);
    /**
     * 1.验证码验证
     */
    @POST("uvcs/{captcha}/verify")
    Call<uRespBase> captchaVerify(@Path("captcha")String captcha, @Body uReqCaptcha body);

    /**
     * 1.用户登录
     */
    @POST("security/userlogin")
    Call<uRespLogin> login(@Body uReqLogin body);

    /**
     *   1. 重置登录密码
     */
    @POST("users/applyResetPwd")
    Call<uRespBase> resetPasswd(@Body uReqResetPwd body);

    /**
     *   验证码重置登录密码
     */
    @POST("users/resetPwd")
    Call<uRespBase> resetPwdVerify(@Body uReqResetPwdVerify body);

    /**
     *   1. 设备绑定
     */
    @POST("users/{userId}/devices")
    Call<uRespBind> deviceBind(@Path("userId")String userId, @Body uReqDevList body);
    /**
     * Removes one device from userId. The userIds value is appended as a userIds query parameter,
     * and Retrofit drops that parameter entirely when the value is null.
     */
    @DELETE("users/{userId}/devices/{deviceId}")
    Call<uRespUnbind> deviceUnBind(@Path("userId")String userId, @Path("deviceId")String deviceId, @Query("userIds")String userIds);
    /**
     * The uReqDevUpdate body has no fields, so this PUT sends no attributes; the reply comes back
     * as uRespDev, the same type deviceGet returns.
     */
    @PUT("devices/{deviceId}")
    Call<uRespDev> deviceUpdate(@Path("deviceId")String deviceId, @Body uReqDevUpdate body);
    /**
     * 1. 获取设备的在线状态
     */
    @GET("devices/{deviceId}/statuses/online")
    Call<uRespOnline> deviceOnlineGet(@Path("deviceId")String deviceId);
    /**
     * 1.获取设备信息
     */
    @GET("devices/{deviceId}")
    Call<uRespDev> deviceGet(@Path("deviceId")String deviceId);
    /**
     * 1. 修改设备名称
     */
    @PUT("users/{userId}/devices/{deviceId}/name")
    Call<uRespBase> deviceRename(@Path("userId")String userId, @Path("deviceId")String deviceId, @Body uReqDevName body);
    /**
     * 1.获取设备列表
     */
    @GET("users/{userId}/devices")
    Call<uRespDevList> deviceListGet(@Path("userId")String userId);
}
