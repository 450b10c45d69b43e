/*
 * Wraps the djOrderCmd list under a field named value, one level inside djOrderCmdGroup.
 */
package com.galdarix.teapotParty.repo.model;

import java.util.List;

public class djOrderCmdList {
    private List<djOrderCmd> value;

    public void setValue(List<djOrderCmd> value) {
        this.value = value;
    }
}
