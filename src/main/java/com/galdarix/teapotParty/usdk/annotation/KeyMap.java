/*
 * Runtime annotation on an attribute field that supplies its device key, a display name and an
 * attribute type, which uSDKHelper.printAttr reads.
 */
package com.galdarix.teapotParty.usdk.annotation;

import com.galdarix.teapotParty.usdk.model.uDeviceAttr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface KeyMap {
    String key();
    String name();
    uDeviceAttr.AttrType type();
}
