package com.galdarix.teapotParty.repo.api;

import com.galdarix.teapotParty.repo.ICallRecycler;
import com.galdarix.teapotParty.repo.api.model.uRespCaptcha;

import retrofit.Call;

public interface uCaptchaGetApi {
    Call<uRespCaptcha> captchaGet(ICallRecycler recycler, String mobile, Scene scene, ResultListener listener);

    /**
     * What the code is asked for; its scene code goes to the cloud as validateScene.
     */
    enum Scene {
        REG_ACTIVE(1);

        private final int sceneCode;

        Scene(int sceneCode) {
            this.sceneCode = sceneCode;
        }

        public int getSceneCode() {
            return sceneCode;
        }
    }

    interface ResultListener extends BaseApi.BaseResultListener {
        void onSuccess(String transactionId);
    }
}
