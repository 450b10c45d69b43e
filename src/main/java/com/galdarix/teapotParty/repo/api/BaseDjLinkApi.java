package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ErrorInfo;

/**
 * Calls to the account and order backend: replies whose int message is 200 on success.
 */
public abstract class BaseDjLinkApi extends BaseApi {
    private static final int MSG_SUCCESS = 200;

    protected boolean isSuccess(int message) {
        return message == MSG_SUCCESS;
    }

    protected ErrorInfo getApiError(int message) {
        return new ErrorInfo(ErrorInfo.Type.API_DEFAULT);
    }
}
