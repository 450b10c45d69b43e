package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.App;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import static com.galdarix.teapotParty.repo.api.impl.ApiResult.RECYCLER;

/**
 * Accounts on the cloud stand-in, made through the app's own register and verify calls, for the
 * tests of the jobs that start after a login.
 */
public final class Accounts {

    private Accounts() {
    }

    /** Registers and activates the account; the cloud's answer to the verification. */
    public static Object register(String mobile, String passwd) throws Exception {
        CloudLog log = new CloudLog();
        try {
            ApiResult r = new ApiResult();
            new uRegisterApiImpl().register(RECYCLER, null, mobile, passwd, r);
            r.await();
            r = new ApiResult();
            new uCaptchaVerifyApiImpl().captchaVerify(RECYCLER, log.code(mobile), mobile, "", r);
            return r.await();
        } finally {
            log.close();
        }
    }

    /** Logs in through the app's own call now: the app's statics may keep an earlier test's login. */
    public static void login(String mobile, String passwd) throws Exception {
        ApiResult r = new ApiResult();
        new uLoginApiImpl().login(RECYCLER, mobile, passwd, r);
        r.await();
    }

    /** A registered account whose earlier login is stored: the start signs in with it. */
    public static void signedIn(String mobile, String passwd) throws Exception {
        App.handleLogout(); // App's statics keep an earlier test's login in the same JVM
        register(mobile, passwd);
        SpHelper.put("mobile", mobile);
        SpHelper.put("uhome.passwd", passwd);
    }
}
