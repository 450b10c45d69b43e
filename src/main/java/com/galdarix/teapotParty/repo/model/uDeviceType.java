/*
 * Holds one device type's typeIdentifier string, with a getter and setter; uDevice carries it as
 * its type.
 */
package com.galdarix.teapotParty.repo.model;

public class uDeviceType {
    private String typeIdentifier;

    public String getTypeIdentifier() {
        return typeIdentifier;
    }

    public void setTypeIdentifier(String typeIdentifier) {
        this.typeIdentifier = typeIdentifier;
    }
}
