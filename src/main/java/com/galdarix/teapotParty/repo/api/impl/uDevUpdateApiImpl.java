/*
 * Satisfies the device-update API with an empty captchaGet, so no request is made and the listener
 * is never called.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.BaseUHomeApi;
import com.galdarix.teapotParty.repo.api.uDevUpdateApi;

public class uDevUpdateApiImpl extends BaseUHomeApi implements uDevUpdateApi {
    @Override
    public void captchaGet(ICallRecycler recycler, String mobile, Scene scene, ResultListener listener) {
    }
}
