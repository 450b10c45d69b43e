/*
 * Open helper whose schema comes entirely from the given model classes. TableHelper creates their
 * tables on first creation; on any version change it drops and rebuilds them, so stored rows are
 * discarded.
 */
package com.galdarix.teapotParty.provider.orm.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	private final String TAG = "DBHelper";

	private Class<?>[] modelClasses;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] modelClasses) {
		super(context, name, factory, version);
		// modelClasses must be non-null, because its length is read here.
		Log.d(TAG, "DBHelper init, modelClasses  " + modelClasses.length);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate");
		TableHelper.createTablesByClasses(db, modelClasses);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade");
		// No data is migrated; the tables are simply recreated below.
		TableHelper.dropTablesByClasses(db, modelClasses);

		onCreate(db);
	}

}
