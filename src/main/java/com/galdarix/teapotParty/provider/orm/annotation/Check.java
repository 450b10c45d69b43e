/*
 * Marks a model field with a check expression to apply when its table is created.
 */
package com.galdarix.teapotParty.provider.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 创建表的check <br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Check {
	String value();
}
