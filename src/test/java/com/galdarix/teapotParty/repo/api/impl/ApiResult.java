/*
 * Collects the outcome of one asynchronous API call in a single field. Whichever success or
 * failure callback runs stores its result there, and await drives Robolectric's main looper while
 * polling that field until it is set. The field is never cleared, so the tests create a fresh
 * object for each call, and a second await on a used one returns the stored value at once.
 */
package com.galdarix.teapotParty.repo.api.impl;

import android.os.Looper;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.djOrderApi;
import com.galdarix.teapotParty.repo.api.djOrderCancelApi;
import com.galdarix.teapotParty.repo.api.djUserGetApi;
import com.galdarix.teapotParty.repo.api.uCaptchaGetApi;
import com.galdarix.teapotParty.repo.api.uCaptchaVerifyApi;
import com.galdarix.teapotParty.repo.api.uDevBindApi;
import com.galdarix.teapotParty.repo.api.uDevRenameApi;
import com.galdarix.teapotParty.repo.api.uDevUnbindApi;
import com.galdarix.teapotParty.repo.api.uLoginApi;
import com.galdarix.teapotParty.repo.api.uPmsGetApi;
import com.galdarix.teapotParty.repo.api.uRegisterApi;
import com.galdarix.teapotParty.repo.api.uResetPwdApi;
import com.galdarix.teapotParty.repo.model.djUser;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * One listener for the API calls under test: what the call ended in, "ok", a value or an ErrorInfo.
 */
public class ApiResult implements uRegisterApi.ResultListener, uCaptchaGetApi.ResultListener,
        uCaptchaVerifyApi.ResultListener, uResetPwdApi.ResultListener, uPmsGetApi.ResultListener,
        djOrderApi.ResultListener, djOrderCancelApi.ResultListener, uLoginApi.ResultListener,
        uDevBindApi.ResultListener, uDevRenameApi.ResultListener, uDevUnbindApi.ResultListener,
        djUserGetApi.ResultListener {
    /**
     * Passed to every call under test; it receives each call and does nothing with it.
     */
    public static final ICallRecycler RECYCLER = call -> { };
    /**
     * Stays null until a callback runs; volatile, so a write made on another thread is seen by the
     * polling loop.
     */
    private volatile Object value;

    @Override
    public void onSuccess() {
        value = "ok";
    }

    @Override
    public void onSuccess(String s) {
        value = s;
    }

    @Override
    public void onSuccess(String first, String second) {
        // Joins two strings with a colon; the login test splits the joined value back into uid and
        // token.
        value = first + ":" + second;
    }

    @Override
    public void onSuccess(List<String> list) {
        value = list;
    }

    @Override
    public void onSuccess(djUser user) {
        value = user;
    }

    @Override
    public void onFailure(ErrorInfo error) {
        value = error;
    }

    /** Runs the main looper, where Retrofit delivers, until the call has ended. */
    public Object await() throws InterruptedException {
        // Runs at most 1000 rounds of a 10 ms sleep followed by an idle of the looper, about 10 s
        // in all. If no callback has run by then it returns null, which makes the callers'
        // assertions or dereferences fail.
        for (int i = 0; i < 1000 && value == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value;
    }
}
