/*
 * Gson reply model that adds one nested Pms object to uRespBase; its @Expose uri string is read
 * through getPms().getUri().
 */
package com.galdarix.teapotParty.repo.api.model;

import com.google.gson.annotations.Expose;

public class uRespPms extends uRespBase {
    @Expose
    private Pms pms;

    public Pms getPms() {
        return pms;
    }

    /**
     * The assigned adapter, uri as "http://host:port".
     */
    public static class Pms {
        @Expose
        private String uri;

        public String getUri() {
            return uri;
        }
    }
}
