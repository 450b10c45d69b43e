/*
 * Runtime annotation on a model class that gives the name of the database table it maps to.
 */
package com.galdarix.teapotParty.provider.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 采用Java标注的Model对应到数据库Table的注解
 * <br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
    String name();
}
