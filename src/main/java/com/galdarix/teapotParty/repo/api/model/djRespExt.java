/*
 * Nested response types for djLinkCommService, each pinning a generic list or object base to one
 * model type so a service method can name it directly.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.galdarix.teapotParty.repo.model.djAppVer;
import com.galdarix.teapotParty.repo.model.djMusic;
import com.galdarix.teapotParty.repo.model.djUser;

public class djRespExt {

    public static class GetMusic extends djRespBaseList<djMusic> {}
    public static class GetUser extends djRespBaseObj<djUser> {}
    public static class Login extends djRespBaseObj<djUser> {}
    public static class GetAppVer extends djRespBaseObj<djAppVer>{}
}
