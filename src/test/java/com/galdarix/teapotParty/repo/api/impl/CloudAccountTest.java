/*
 * Exercises the account calls against stubs.CloudServer: registration, activation with the
 * verification code, the retry limit on codes, password reset and the gateway lookup. The calls do
 * not return the codes, so each test reads them from System.out through a CloudLog. setUp opens
 * the CloudLog and tearDown closes it, which restores the real stream. Each step creates a fresh
 * ApiResult, because a used one already holds a value and would return at once.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.uCaptchaGetApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.CloudServer;

import static com.galdarix.teapotParty.repo.api.impl.ApiResult.RECYCLER;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {
    private CloudLog log;

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        log = new CloudLog();
    }

    @After
    public void tearDown() {
        log.close();
    }

    /**
     * Casts a result to ErrorInfo; if a success value arrives instead, the cast throws
     * ClassCastException and the test fails.
     */
    private static ErrorInfo.Type type(Object result) {
        return ((ErrorInfo) result).getErrType();
    }

    @Test
    public void registerIsActivatedByTheCodeSent() throws Exception {
        String mobile = "13800000001";
        ApiResult r = new ApiResult();
        new uRegisterApiImpl().register(RECYCLER, null, mobile, "secret1", r);
        assertEquals("ok", r.await());
        // The register call made the server print a code; the newest code logged for this number
        // is the one to verify.
        String code = log.code(mobile);

        r = new ApiResult();
        // An empty transaction id is passed for the registration code; wrong turns the real code
        // into a different six-digit one.
        new uCaptchaVerifyApiImpl().captchaVerify(RECYCLER, CloudLog.wrong(code), mobile, "", r);
        assertEquals(ErrorInfo.Type.API_DEFAULT, type(r.await()));
        // A second await on the same ApiResult returns the stored error without waiting.
        assertEquals("验证码错误", ((ErrorInfo) r.await()).getErrMsg());

        r = new ApiResult();
        new uCaptchaVerifyApiImpl().captchaVerify(RECYCLER, code, mobile, "", r);
        assertEquals("ok", r.await());

        r = new ApiResult();
        new uRegisterApiImpl().register(RECYCLER, null, mobile, "secret2", r);
        // The number is now registered, so registering it again fails with the server's message.
        assertEquals("该手机号已注册", ((ErrorInfo) r.await()).getErrMsg());

        r = new ApiResult();
        new uResetPwdApiImpl().resetPasswd(RECYCLER, mobile, r);
        assertEquals("ok", r.await());
        // The log now holds two codes for this number: one from registration and one from the
        // reset.
        assertEquals(2, log.codes(mobile).size());
    }

    @Test
    public void captchaRetriesRunOut() throws Exception {
        String mobile = "13800000002";
        ApiResult r = new ApiResult();
        new uRegisterApiImpl().register(RECYCLER, null, mobile, "secret1", r);
        r.await();
        r = new ApiResult();
        // Asks for a fresh code for the activation scene. Its transaction id goes with every
        // verification below, and log.code picks this newest code.
        new uCaptchaGetApiImpl().captchaGet(RECYCLER, mobile, uCaptchaGetApi.Scene.REG_ACTIVE, r);
        String transactionId = (String) r.await();
        String code = log.code(mobile);

        for (int i = 1; i <= 5; i++) {
            r = new ApiResult();
            new uCaptchaVerifyApiImpl().captchaVerify(RECYCLER, CloudLog.wrong(code), mobile, transactionId, r);
            // Tries one to four are plain API errors; the fifth reports that the retry limit is
            // reached.
            assertEquals(i < 5 ? ErrorInfo.Type.API_DEFAULT : ErrorInfo.Type.API_USER_CAPTCHA_MAX_RETRY, type(r.await()));
        }
        r = new ApiResult();
        new uCaptchaVerifyApiImpl().captchaVerify(RECYCLER, code, mobile, transactionId, r);
        // Once the limit is reached, even the right code is answered with CAPTCHA_RESET instead of
        // success.
        assertEquals(ErrorInfo.Type.API_USER_CAPTCHA_RESET, type(r.await()));
    }

    @Test
    public void pmsAssignsTheGateway() throws Exception {
        ApiResult r = new ApiResult();
        new uPmsGetApiImpl().getPms(RECYCLER, null, r);
        // The gateway comes back as host and port in one string.
        assertEquals("cloud.example:8471", r.await());
    }
}
