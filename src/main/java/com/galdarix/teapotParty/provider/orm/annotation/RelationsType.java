package com.galdarix.teapotParty.provider.orm.annotation;

/**
 * Model的关联关系
 */
public class RelationsType {
	/** 1对1 */
	public static final String one2one = "one2one";
	/** 1对多 */
	public static final String one2many = "one2many";
	/** 多对多 */
	public static final String many2many = "many2many";
}
