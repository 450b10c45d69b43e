/*
 * Runtime annotation on an integer field that gives a lower and an upper bound for its value.
 */
package com.galdarix.teapotParty.usdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ValueIntMap {
    int minValue();
    int maxValue();
}
