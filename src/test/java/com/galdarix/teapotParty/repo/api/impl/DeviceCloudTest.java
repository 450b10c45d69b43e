/*
 * Takes one account from registration through login, then through device bind, rename and unbind
 * against stubs.CloudServer. The registration block reads the activation code through a CloudLog,
 * which is closed in finally before any login, so System.out is restored whatever happens. Login
 * failures are checked first, for an unknown number and for a wrong password. The uid and token
 * from the successful login are then compared with what the app stored in SpHelper.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.model.uDevice;
import com.galdarix.teapotParty.repo.sp.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.CloudServer;

import static com.galdarix.teapotParty.repo.api.impl.ApiResult.RECYCLER;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeviceCloudTest {

    private static ErrorInfo.Type type(Object result) {
        return ((ErrorInfo) result).getErrType();
    }

    @Test
    public void loginThenBindRenameUnbind() throws Exception {
        CloudServer.start();
        String mobile = "13800000003";
        CloudLog log = new CloudLog();
        try {
            ApiResult r = new ApiResult();
            new uRegisterApiImpl().register(RECYCLER, null, mobile, "secret1", r);
            r.await();
            r = new ApiResult();
            new uCaptchaVerifyApiImpl().captchaVerify(RECYCLER, log.code(mobile), mobile, "", r);
            assertEquals("ok", r.await());
        } finally {
            log.close();
        }

        ApiResult r = new ApiResult();
        // A number that was never registered in this test.
        new uLoginApiImpl().login(RECYCLER, "13800000009", "secret1", r);
        assertEquals(ErrorInfo.Type.API_USER_MOBILE_NOT_EXIST, type(r.await()));
        r = new ApiResult();
        new uLoginApiImpl().login(RECYCLER, mobile, "secret2", r);
        assertEquals(ErrorInfo.Type.API_USER_MOBILE_PWD_WRONG, type(r.await()));
        r = new ApiResult();
        new uLoginApiImpl().login(RECYCLER, mobile, "secret1", r);
        // A successful login yields uid and token, which ApiResult joins with a colon; split
        // separates them again, uid first.
        String[] login = ((String) r.await()).split(":");
        assertEquals(login[0], SpHelper.get("uhome.uid", ""));
        assertEquals(login[1], SpHelper.get("uhome.token", ""));

        uDevice device = new uDevice();
        device.setId("AC0000000001");
        // The id and the MAC are the same string; binding this single device is expected to return
        // an empty list.
        device.setMac("AC0000000001");
        r = new ApiResult();
        new uDevBindApiImpl().bindDevice(RECYCLER, Collections.singletonList(device), r);
        assertEquals(Collections.emptyList(), r.await());
        r = new ApiResult();
        new uDevRenameApiImpl().deviceRename(RECYCLER, "AC0000000001", "客厅的壶", r);
        assertEquals("ok", r.await());
        r = new ApiResult();
        new uDevUnbindApiImpl().unbindDevice(RECYCLER, "AC0000000001", r);
        assertEquals("ok", r.await());
        r = new ApiResult();
        // The device was just unbound, so unbinding it again fails with the server's error
        // message.
        new uDevUnbindApiImpl().unbindDevice(RECYCLER, "AC0000000001", r);
        assertEquals("设备未绑定", ((ErrorInfo) r.await()).getErrMsg());
    }
}
