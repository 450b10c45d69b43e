package com.galdarix.teapotParty.repo.model;

import java.util.List;

/**
 * Ids of the devices a bind left out.
 */
public class uFailedId {
    private List<String> failedIds;

    public List<String> getFailedIds() {
        return failedIds;
    }
}
