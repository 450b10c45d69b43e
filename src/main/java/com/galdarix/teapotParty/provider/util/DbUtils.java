/*
 * Name pattern, version and model class list used to open the music database.
 */
package com.galdarix.teapotParty.provider.util;

import com.galdarix.teapotParty.provider.LocalMusic;

public class DbUtils {
	/** 数据库版本 */
	public static final int DB_VERSION = 1;

	public static final String DB_NAME_MUSIC = "teamusic-%s.db";// 数据库名称格式

	public static final Class<?>[] DB_CLS_MUSIC = { LocalMusic.class };

}
