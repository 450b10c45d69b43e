/*
 * Base for stored beans: gives each one an _id column, marked with the Column and Id annotations,
 * that holds -1 until set.
 */
package com.galdarix.teapotParty.provider;

import com.galdarix.teapotParty.provider.orm.annotation.Column;
import com.galdarix.teapotParty.provider.orm.annotation.Id;

/**
 * 
 * 所有Bean的父类
 * 
 */
public class BaseBean {
    // default value
    public static final int DEFAULT_VALUE_INTEGER = -1;
    public static final String DEFAULT_VALUE_STRING = "";

    public static final String COLUMN_NAME_ID = "_id";

    @Column(name = COLUMN_NAME_ID, type = "INTEGER")
    @Id
    protected long _id = DEFAULT_VALUE_INTEGER;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

}
