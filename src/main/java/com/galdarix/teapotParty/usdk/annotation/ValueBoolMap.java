/*
 * Runtime annotation on a field that gives the two strings its true and false values correspond
 * to.
 */
package com.galdarix.teapotParty.usdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ValueBoolMap {
    String trueVal();
    String falseVal();
}
