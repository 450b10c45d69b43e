/*
 * Reply to deviceBind: the uRespBase fields plus failedIds, held as a single uFailedId object
 * rather than a list.
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;
import com.galdarix.teapotParty.repo.model.uFailedId;

public class uRespBind extends uRespBase {
    @Expose
    private uFailedId failedIds;

    public uFailedId getFailedIds() {
        return failedIds;
    }

    public void setFailedIds(uFailedId failedIds) {
        this.failedIds = failedIds;
    }
}
