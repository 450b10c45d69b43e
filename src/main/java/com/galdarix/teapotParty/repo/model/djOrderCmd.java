package com.galdarix.teapotParty.repo.model;

/**
 * One device attribute to set: its code (e.g. "223005" temperature) and value.
 */
public class djOrderCmd {
    private String name;
    private String value;

    public djOrderCmd(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
