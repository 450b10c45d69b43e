/*
 * Stand-in for the device maker's SDK: one attribute of a device, a name (e.g. 223003, 623007) and its
 * value as text; commands to the stand-in teapot and its reported state are lists of these.
 */
package com.galdarix.uhome.usdk.api;

public class uSDKDeviceAttribute {
    private final String attrname;
    private final String attrvalue;

    public uSDKDeviceAttribute(String attrname, String attrvalue) {
        this.attrname = attrname;
        this.attrvalue = attrvalue;
    }

    public String getAttrname() {
        return attrname;
    }

    public String getAttrvalue() {
        return attrvalue;
    }

    @Override
    public String toString() {
        return attrname + "=" + attrvalue;
    }
}
