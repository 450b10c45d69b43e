/*
 * Same shape as uCaptchaGetApi.captchaGet but returning nothing, with its own Scene enum that
 * carries no scene code.
 */
package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;

public interface uDevUpdateApi {
    void captchaGet(ICallRecycler recycler, String mobile, Scene scene, ResultListener listener);

    enum Scene {
        REG_ACTIVE
    }

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(String transactionId);
    }
}
