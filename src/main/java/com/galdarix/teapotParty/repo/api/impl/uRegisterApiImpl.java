/*
 * Registers a new account. The request nests a uUser holding a uUserBase with the login name, the
 * mobile and an accType of 0, together with an empty uUserProfile. The password sits on the outer
 * uReqRegister. The callback reads nothing itself: the whole response goes to handleBaseResp, and
 * transport failures go to handleError.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.RestClient;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.model.uReqRegister;
import com.galdarix.teapotParty.repo.api.model.uRespBase;
import com.galdarix.teapotParty.repo.api.uRegisterApi;
import com.galdarix.teapotParty.repo.model.uUser;
import com.galdarix.teapotParty.repo.model.uUserBase;
import com.galdarix.teapotParty.repo.model.uUserProfile;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class uRegisterApiImpl extends BaseUHomeApi implements uRegisterApi {
    @Override
    public Call<uRespBase> register(ICallRecycler recycler, String name, String mobile, String passwd, final ResultListener listener) {
        uReqRegister req = new uReqRegister();
        uUser user = new uUser();
        uUserBase userBase = new uUserBase();
        uUserProfile userProfile = new uUserProfile();
        userBase.setLoginName(name);
        userBase.setMobile(mobile);
        userBase.setAccType(0);
        user.setUserBase(userBase);
        // The profile is attached although none of its fields are set, so the request carries a
        // user profile object either way.
        user.setUserProfile(userProfile);
        req.setUser(user);
        req.setPassword(passwd);
        Call<uRespBase> call = RestClient.getUHomeCommService().register(req);
        call.enqueue(new Callback<uRespBase>() {
            @Override
            public void onResponse(Response<uRespBase> response, Retrofit retrofit) {
                handleBaseResp(response, listener);
            }

            @Override
            public void onFailure(Throwable throwable) {
                handleError(throwable, listener);
            }
        });
        // The recycler receives the call after it has been enqueued, and that same call is
        // returned.
        recycler.recyclerCall(call);
        return call;
    }
}
