/*
 * Stands in for LitePal 1.x's org.litepal.crud.DataSupport (not served by any registry): the base
 * of the app's database models. Each model listed in assets/litepal.xml gets a table named as its
 * class, with an "id" primary key (held in a field named id when the model has one) and a column
 * per plain field (String, whole and decimal numbers, boolean), named as the field in lower case
 * (cursors look columns up by exact name). A field holding another model is the "many" side of a
 * relation: its column is "<model>_id" and holds that object's id; a plain field of that name
 * shares the column. Lists of models are not columns.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataSupport {
    /** The row this object was saved to or read from; 0 while unsaved. */
    private long baseObjId;

    private static final Map<Class<?>, Mapping> sMappings = new HashMap<Class<?>, Mapping>();

    private static final class Column {
        String name;
        Field field;
        Field model;
    }

    private static final class Mapping {
        final List<Column> columns = new ArrayList<Column>();
        Field idField;
    }

    public boolean save() {
        ContentValues values = values(false);
        SQLiteDatabase db = Connector.getDatabase();
        String table = getClass().getSimpleName();
        if (baseObjId > 0 && db.update(table, values, "id = ?", args(baseObjId)) > 0) {
            return true;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        setBaseObjId(id);
        return true;
    }

    /** Writes to row id the fields that don't hold their type's default (0, false, null). */
    public int update(long id) {
        ContentValues values = values(true);
        return values.size() == 0 ? 0 : update(getClass(), values, id);
    }

    /** Deletes this object's row and the rows of other models that point to it. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        SQLiteDatabase db = Connector.getDatabase();
        String[] id = args(baseObjId);
        for (Class<?> other : Connector.getModels()) {
            for (Column column : mapping(other).columns) {
                if (column.model != null && column.model.getType() == getClass()) {
                    db.delete(other.getSimpleName(), column.name + " = ?", id);
                }
            }
        }
        baseObjId = 0;
        return db.delete(getClass().getSimpleName(), "id = ?", id);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, "id = ?", args(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    /** sql[0] is the statement, the rest its arguments. */
    public static Cursor findBySQL(String... sql) {
        return Connector.getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    /** conditions[0] is the where clause, the rest its arguments. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return Connector.getDatabase().update(modelClass.getSimpleName(), values, "id = ?", args(id));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase().delete(modelClass.getSimpleName(),
                conditions.length > 0 ? conditions[0] : null,
                conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null);
    }

    public static class ClusterQuery {
        private final String[] conditions;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return query(modelClass, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
        }
    }

    /** The create statement of a model's table (Connector runs it). */
    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(modelClass.getSimpleName())
                .append(" (id integer primary key autoincrement");
        for (Column column : mapping(modelClass).columns) {
            Class<?> type = column.field != null ? column.field.getType() : long.class;
            sql.append(", ").append(column.name).append(' ').append(sqlType(type));
        }
        return sql.append(')').toString();
    }

    private static String[] args(long id) {
        return new String[]{String.valueOf(id)};
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "text";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "real";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "integer";
        }
        // Only String, whole-number, decimal and boolean fields map to a column here: Date, char,
        // short and byte fields are left out of the table. LitePal stores these as columns.
        return null;
    }

    private static synchronized Mapping mapping(Class<?> modelClass) {
        Mapping mapping = sMappings.get(modelClass);
        if (mapping != null) {
            return mapping;
        }
        mapping = new Mapping();
        Map<String, Column> byName = new LinkedHashMap<String, Column>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                    continue;
                }
                boolean model = DataSupport.class.isAssignableFrom(field.getType());
                if (!model && sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                if (field.getName().equals("id") && !model) {
                    mapping.idField = field;
                    continue;
                }
                String name = (model ? field.getType().getSimpleName() + "_id" : field.getName()).toLowerCase(Locale.US);
                Column column = byName.get(name);
                if (column == null) {
                    column = new Column();
                    column.name = name;
                    byName.put(name, column);
                }
                if (model) {
                    column.model = field;
                } else {
                    column.field = field;
                }
            }
        }
        mapping.columns.addAll(byName.values());
        sMappings.put(modelClass, mapping);
        return mapping;
    }

    private ContentValues values(boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Column column : mapping(getClass()).columns) {
                Object value = null;
                if (column.model != null) {
                    DataSupport other = (DataSupport) column.model.get(this);
                    if (other != null && other.baseObjId > 0) {
                        value = other.baseObjId;
                    }
                }
                if (value == null && column.field != null) {
                    value = column.field.get(this);
                }
                if (skipDefaults && (value == null || Boolean.FALSE.equals(value)
                        || value instanceof Number && ((Number) value).doubleValue() == 0)) {
                    continue;
                }
                if (value == null) {
                    values.putNull(column.name);
                } else if (value instanceof String) {
                    values.put(column.name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(column.name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column.name, ((Number) value).doubleValue());
                } else {
                    values.put(column.name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private void setBaseObjId(long id) {
        baseObjId = id;
        Field idField = mapping(getClass()).idField;
        try {
            if (idField != null) {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(this, (int) id);
                } else {
                    idField.set(this, id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> query(Class<T> modelClass, String where, String[] whereArgs) {
        Mapping mapping = mapping(modelClass);
        List<T> list = new ArrayList<T>();
        Cursor cursor = Connector.getDatabase().query(modelClass.getSimpleName(), null, where, whereArgs,
                null, null, "id");
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T object = constructor.newInstance();
                ((DataSupport) object).setBaseObjId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                for (Column column : mapping.columns) {
                    int i = cursor.getColumnIndex(column.name);
                    if (column.field != null && i >= 0 && !cursor.isNull(i)) {
                        read(column.field, object, cursor, i);
                    }
                }
                list.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static void read(Field field, Object object, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(object, cursor.getString(i));
        } else if (type == int.class || type == Integer.class) {
            field.set(object, cursor.getInt(i));
        } else if (type == long.class || type == Long.class) {
            field.set(object, cursor.getLong(i));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(object, cursor.getInt(i) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(object, cursor.getDouble(i));
        } else {
            field.set(object, cursor.getFloat(i));
        }
    }
}
