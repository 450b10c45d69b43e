package com.galdarix.teapotParty.provider.orm.annotation;

/**
 * <Table, Column>对应的操作类型 <br>
 */
public class ActionType {
	/** 对应操作为query */
	public static final String query = "query";
	/** 对应操作为query_insert */
	public static final String query_insert = "query_insert";
	/** 对应操作为update */
	public static final String update = "update";
	/** 对应操作为insert */
	public static final String insert = "insert";
	/** 对应操作为delete */
	public static final String delete = "delete";
}
