/*
 * Drives the order and order-cancel calls against stubs.BackendServer. An order yields a serial,
 * the first cancel of that serial echoes it back, and a repeated cancel ends in an API error. A
 * second test stops the server to check that a refused connection reaches the listener as a
 * network error.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.model.djOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BackendServer;

import static com.galdarix.teapotParty.repo.api.impl.ApiResult.RECYCLER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BackendOrderTest {

    @Test
    public void orderThenCancel() throws Exception {
        BackendServer.start();
        djOrder order = new djOrder();
        order.setDeviceId("AC1234567890");
        // The instruction JSON is sent as given; the test needs only that the server accepts it
        // and returns a serial.
        order.setInstruction("[{\"orderCmd\":{\"value\":[{\"name\":\"223005\",\"value\":\"95\"}]},\"time\":30}]");
        ApiResult r = new ApiResult();
        new djOrderApiImpl().order(RECYCLER, order, r);
        String serial = (String) r.await();
        assertNotNull(serial);

        r = new ApiResult();
        new djOrderCancelApiImpl().orderCancel(RECYCLER, serial, r);
        assertEquals(serial, r.await());
        r = new ApiResult();
        // The serial is already cancelled, so this cancel must fail as an API error rather than a
        // network one.
        new djOrderCancelApiImpl().orderCancel(RECYCLER, serial, r);
        assertEquals(ErrorInfo.Type.API_DEFAULT, ((ErrorInfo) r.await()).getErrType());
    }

    @Test
    public void serverDown() throws Exception {
        BackendServer.stop();
        try {
            ApiResult r = new ApiResult();
            new djOrderCancelApiImpl().orderCancel(RECYCLER, "1", r);
            assertEquals(ErrorInfo.Type.NETWORK_DEFAULT, ((ErrorInfo) r.await()).getErrType());
        } finally {
            // Restarted in finally, so tests that run afterwards find the server up even when the
            // assertion fails.
            BackendServer.start();
        }
    }
}
