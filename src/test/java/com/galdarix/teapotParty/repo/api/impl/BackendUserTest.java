/*
 * Looks up through stubs.Users a user the backend knows by mobile number, then checks that
 * djUserGetApiImpl returns a djUser with the same id.
 */
package com.galdarix.teapotParty.repo.api.impl;

import com.galdarix.teapotParty.repo.model.djUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BackendServer;
import stubs.Users;

import static com.galdarix.teapotParty.repo.api.impl.ApiResult.RECYCLER;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BackendUserTest {

    @Test
    public void aProfileWithItsStateIsTheUser() throws Exception {
        BackendServer.start();
        // The id comes out of the map as an Object; prefixing "" turns it into the string that
        // both the call and getId use.
        String id = "" + Users.byMobile("13700002101", true).get("id");
        ApiResult r = new ApiResult();
        new djUserGetApiImpl().getUserInfo(RECYCLER, id, r);
        assertEquals(id, ((djUser) r.await()).getId());
    }
}
