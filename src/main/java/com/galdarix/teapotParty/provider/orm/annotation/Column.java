/*
 * Marks the model fields that BeanUtils maps to database columns.
 */
package com.galdarix.teapotParty.provider.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Model对应的Table中的Column<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Column {
	// Used as the key both for cursor lookups and for ContentValues entries.
	String name();

	/**
	 * Column的类型
	 */
	String type() default "";
	/**
	 * 当类型为String时，数据库类型长度
	 */
	int length() default 0;

}
