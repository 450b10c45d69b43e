package com.galdarix.teapotParty.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.teapotParty.provider.dao.DreamMakerDao;

/**
 * 
 * 音乐content provider
 * 
 */
public class MusicProvider extends ContentProvider {

    private static final String TAG = "MusicProvider";

    private static final String MUSIC = "music";

    public static final String AUTHORITY = "com.galdarix.teapot";

    private static final int TYPE_MUSIC = 1;// 音乐

    /**
     * Matches only the authority plus the path "music", mapped to TYPE_MUSIC; any other uri gives
     * NO_MATCH (-1) and falls to default.
     */
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {

        sMatcher.addURI(AUTHORITY, MUSIC, TYPE_MUSIC);//用addURI()方法来匹配uri，这样，当外部应用需要访问我们的程序的数据的时候，
        //直接通过uri就可以找到对应的数据，这样方便了数据的跨层传输（应用数据向系统）。
    }

    @Override
    public boolean onCreate() {
        // Returns true without opening anything; each call gets its database from
        // DreamMakerDao.getDbHelper.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] fields, String conditions,
            String[] conditionValues, String orderBy) {
        SQLiteDatabase db = DreamMakerDao.getDbHelper(getContext()).getReadableDatabase();
        Cursor cursor = null;
        switch (sMatcher.match(uri)) {
            case TYPE_MUSIC://音乐类别
                String tableName = Music.NAME;
                Log.d("TAG","insert sql :[1]");
                // partId is null here, so conditions pass through unchanged.
                cursor = query(db, tableName, null, fields, conditions, conditionValues, orderBy);
                // Registers the cursor for change notices on this uri, pairing with the
                // notifyChange calls in insert, update and delete.
                if (cursor != null)
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);	// register for change
                return cursor;//返回的是一个数据集
            default:
                throw new IllegalArgumentException("Unknow Uri:" + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = DreamMakerDao.getDbHelper(getContext()).getReadableDatabase();
        long rowid = -1;
        switch (sMatcher.match(uri)) {
            case TYPE_MUSIC:
                // For an unknown uri rowid stays -1, so nothing is notified and null is returned.
                rowid = insert(db, Music.NAME, values);
                break;
            default:
                break;
        }

        Uri returnUri = null;// 返回代表数据库存储成功
        if (rowid > 0) {
            returnUri = ContentUris.withAppendedId(uri, rowid);
            ContentResolver cr = getContext().getContentResolver();
            cr.notifyChange(returnUri, null);
        }
        return returnUri;
    }

    @Override
    public int delete(Uri uri, String conditions, String[] conditionValues) {
        int result = 0;
        SQLiteDatabase db = DreamMakerDao.getDbHelper(getContext()).getWritableDatabase();
        switch (sMatcher.match(uri)) {
            case TYPE_MUSIC:
                // partId is null, so conditions go straight to db.delete; per SQLite a null where
                // clause removes every row.
                result = delete(db, Music.NAME, null, conditions, conditionValues);
                break;
            default:
                break;
        }

        // Observers are told only when at least one row was removed.
        if (result > 0) {
            ContentResolver cr = getContext().getContentResolver();
            cr.notifyChange(uri, null);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String conditions,
            String[] conditionValues) {

        SQLiteDatabase db = DreamMakerDao.getDbHelper(getContext()).getWritableDatabase();
        switch (sMatcher.match(uri)) {
            case TYPE_MUSIC:
                int result = update(db, Music.NAME, values, conditions, conditionValues);
                // The helper returns 0 after a swallowed exception, so a failed update notifies no
                // one.
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return result;
            default:
                throw new IllegalArgumentException("Unknow Uri:" + uri);
        }
    }

    private long insert(SQLiteDatabase db, String tableName, ContentValues values) {
        Log.d(TAG, String.format("onInsert [%s] values=[%s]", tableName, values));
        // replace inserts, or on a unique-key conflict removes the old row and inserts the new
        // one; msg_id is the nullColumnHack used when values is empty.
        return db.replace(tableName, "msg_id", values);
    }

    //query()的参数列表和SQLite的query()类似
    /**
     * 
     * @param db        数据库
     * @param tableName 表名
     * @param partId	(内容URI)
     * @param fields    字段名
     * @param conditions 选择条件
     * @param conditionValues	字段值
     * @param orderBy	排序
     */
    private Cursor query(SQLiteDatabase db, String tableName, String partId, String[] fields,
            String conditions, String[] conditionValues, String orderBy) {
        String condition = conditions;
        Log.d(TAG, String.format("onQuery [%s] [%s]=[%s]", tableName, conditions, conditionValues));
        // With partId "_id=5" and conditions "title=?", the where clause becomes "_id=5 AND
        // (title=?)"; a null or empty partId keeps conditions as they are.
        if (!TextUtils.isEmpty(partId)) {
            condition = String.format("%s AND (%s)", partId, conditions);
        }
        return db.query(tableName, fields, condition, conditionValues, null, null, orderBy);
    }

    private int update(SQLiteDatabase db, String tableName, ContentValues values,
            String conditions, String[] conditionValues) {
        int rows = 0;
        Log.d(TAG,
                String.format("onUpdate [%s] [%s]=[%s], values=[%s]", tableName, conditions,
                        conditionValues, values));
        try {
            // Any exception from db.update is printed and 0 is returned.
            rows = db.update(tableName, values, conditions, conditionValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    private int delete(SQLiteDatabase db, String tableName, String partId, String conditions,
            String[] conditionValues) {
        Log.d(TAG,
                String.format("onDelete [%s] id=[%s] where=[%s]", tableName, partId, conditions));
        int rows = 0;
        rows = db.delete(tableName, conditions, conditionValues);
        return rows;
    }

    public static String parsePath(Uri uri) {
        return "_id=" + ContentUris.parseId(uri);
    }

    /**
     * 
     * 音乐表的URI与表名
     *
     */
    public static class Music {
        public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/%s",//拼接一个URI
                AUTHORITY, MUSIC));
        /**
         * Package-private, so only code in this package refers to the table name.
         */
        static final String NAME = "local_music";//进行表名定义，服务于上层应用程序时调用
    }

}
