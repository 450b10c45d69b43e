package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ErrorInfo;

import java.io.IOException;

import retrofit.Response;

/**
 * What the cloud and backend calls share: their listeners and the handling of failed calls.
 */
public abstract class BaseApi {

    /**
     * The failure half that every API's ResultListener has.
     */
    public interface BaseResultListener {
        void onFailure(ErrorInfo error);
    }

    public interface SimpleResultListener extends BaseResultListener {
        void onSuccess();
    }

    /**
     * True when the reply is an HTTP success with a body; otherwise the listener has been told.
     */
    protected boolean handleErrorResp(Response<?> response, BaseResultListener listener) {
        if (!response.isSuccess()) {
            listener.onFailure(new ErrorInfo(ErrorInfo.Type.NETWORK_DEFAULT));
            return false;
        }
        if (response.body() == null) {
            listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
            return false;
        }
        return true;
    }

    /**
     * A call that never got a reply (no connection, timeout) or whose reply could not be read.
     */
    protected void handleError(Throwable t, BaseResultListener listener) {
        if (t instanceof IOException) {
            listener.onFailure(new ErrorInfo(ErrorInfo.Type.NETWORK_DEFAULT));
        } else {
            listener.onFailure(new ErrorInfo(ErrorInfo.Type.API_DECODE));
        }
    }
}
