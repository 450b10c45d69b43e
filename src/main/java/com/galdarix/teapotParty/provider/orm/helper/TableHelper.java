/*
 * Creates and drops SQLite tables from annotated model classes. createTablesByClasses walks each
 * class's fields from BeanUtils.getCache and turns each field into a column definition from its
 * @Column and constraint annotations. It then runs one CREATE TABLE IF NOT EXISTS per class, while
 * dropTablesByClasses runs one DROP TABLE IF EXISTS per class. Both name the tables through
 * getTableName.
 */
package com.galdarix.teapotParty.provider.orm.helper;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galdarix.teapotParty.provider.orm.annotation.Check;
import com.galdarix.teapotParty.provider.orm.annotation.Column;
import com.galdarix.teapotParty.provider.orm.annotation.Id;
import com.galdarix.teapotParty.provider.orm.annotation.NotNull;
import com.galdarix.teapotParty.provider.orm.annotation.Table;
import com.galdarix.teapotParty.provider.orm.annotation.Unique;
import com.galdarix.teapotParty.provider.util.BeanUtils;

import java.lang.reflect.Field;

/**
 * 根据Model的注解建表、删表
 */
public class TableHelper {

    private static final String TAG = "TableHelper";

    public static void createTablesByClasses(SQLiteDatabase db, Class<?>[] clazzs) {
        for (Class<?> clazz : clazzs) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(getTableName(clazz)).append(" (");
            boolean first = true;
            for (Field f : BeanUtils.getCache(clazz)) {
                // Every field returned by getCache must carry @Column, or col.name() below throws
                // NullPointerException.
                Column col = f.getAnnotation(Column.class);
                // The flag puts ", " only between columns, never before the first one.
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                // For example LocalMusic's msg_id, with type INTEGER and @Unique, becomes "msg_id
                // INTEGER UNIQUE".
                sql.append(col.name()).append(' ').append(getColumnType(f, col));
                if (f.isAnnotationPresent(Id.class)) {
                    // SQLite allows AUTOINCREMENT only on an INTEGER PRIMARY KEY, so an @Id field
                    // must resolve to INTEGER.
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
                if (f.isAnnotationPresent(Unique.class)) {
                    sql.append(" UNIQUE");
                }
                if (f.isAnnotationPresent(NotNull.class)) {
                    sql.append(" NOT NULL");
                }
                Check check = f.getAnnotation(Check.class);
                if (check != null) {
                    sql.append(" CHECK (").append(check.value()).append(')');
                }
            }
            sql.append(')');
            Log.d(TAG, "create table: " + sql);
            // IF NOT EXISTS leaves an existing table as it is, even when the class's columns have
            // changed.
            db.execSQL(sql.toString());
        }
    }

    public static void dropTablesByClasses(SQLiteDatabase db, Class<?>[] clazzs) {
        for (Class<?> clazz : clazzs) {
            db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
        }
    }

    private static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.name() : clazz.getSimpleName();
    }

    private static String getColumnType(Field f, Column col) {
        if (col.type().length() > 0) {
            return col.type();
        }
        Class<?> type = f.getType();
        // Only int and long default to INTEGER; other types such as boolean or double fall through
        // to VARCHAR or TEXT.
        if (type == int.class || type == long.class) {
            return "INTEGER";
        }
        return col.length() > 0 ? "VARCHAR(" + col.length() + ")" : "TEXT";
    }
}
