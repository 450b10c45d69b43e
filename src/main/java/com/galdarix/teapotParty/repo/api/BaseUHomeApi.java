package com.galdarix.teapotParty.repo.api;

import android.support.annotation.NonNull;

import com.galdarix.teapotParty.repo.ErrorInfo;
import com.galdarix.teapotParty.repo.api.model.uRespBase;

import retrofit.Response;

/**
 * Calls to the account and device cloud: JSON replies whose String retCode is "00000" on success.
 */
public abstract class BaseUHomeApi extends BaseApi {
    private static final String RET_SUCCESS = "00000";

    protected boolean isSuccess(String retCode) {
        return RET_SUCCESS.equals(retCode);
    }

    /**
     * An API's own meaning of a retCode, or null to use the common ones.
     */
    protected ErrorInfo getCustomError(@NonNull String retCode) {
        return null;
    }

    protected ErrorInfo getApiError(uRespBase body) {
        String retCode = body.getRetCode();
        if (retCode == null) {
            return new ErrorInfo(ErrorInfo.Type.API_DECODE);
        }
        ErrorInfo custom = getCustomError(retCode);
        if (custom != null) {
            return custom;
        }
        switch (retCode) {
            case "22109":
                return new ErrorInfo(ErrorInfo.Type.API_USER_MOBILE_PWD_WRONG);
            case "22110":
                return new ErrorInfo(ErrorInfo.Type.API_USER_LOCKED);
            case "22802":
                return new ErrorInfo(ErrorInfo.Type.API_USER_CAPTCHA_MAX_RETRY);
            case "22804":
                return new ErrorInfo(ErrorInfo.Type.API_USER_CAPTCHA_RESET);
            default:
                return new ErrorInfo(ErrorInfo.Type.API_DEFAULT, body.getRetInfo());
        }
    }

    protected void handleBaseResp(Response<? extends uRespBase> response, SimpleResultListener listener) {
        handleBaseResp(response, null, listener);
    }

    /**
     * For replies that carry nothing but the retCode; onSuccess, when given, runs before the
     * listener hears of the success.
     */
    protected void handleBaseResp(Response<? extends uRespBase> response, Runnable onSuccess,
                                  SimpleResultListener listener) {
        if (handleErrorResp(response, listener)) {
            if (isSuccess(response.body().getRetCode())) {
                if (onSuccess != null) {
                    onSuccess.run();
                }
                listener.onSuccess();
            } else {
                listener.onFailure(getApiError(response.body()));
            }
        }
    }
}
