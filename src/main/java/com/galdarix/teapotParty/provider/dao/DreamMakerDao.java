/*
 * Lazily builds one process-wide DBHelper for the music database from the name pattern, version
 * and model classes in DbUtils, and closes it on release. getDbHelper and release lock the same
 * MusicProvider class monitor, so building and closing never overlap; after release, the next
 * getDbHelper call builds a new helper, possibly for another uid.
 */
package com.galdarix.teapotParty.provider.dao;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.teapotParty.provider.MusicProvider;
import com.galdarix.teapotParty.provider.orm.helper.DBHelper;
import com.galdarix.teapotParty.provider.util.DbUtils;

import java.io.IOException;

/**
 * Keeps one shared helper for the music database; the first caller's uid fixes which file it
 * opens.
 */
public class DreamMakerDao {

    /**
     * Volatile so the unlocked null check in getDbHelper sees a fully built helper.
     */
    private static volatile DBHelper mDb;

    public static DBHelper getDbHelper(Context context) {
        return getDbHelper(context, "");
    }

    public static DBHelper getDbHelper(Context context, String uid) {
        if (mDb == null) {
            synchronized (MusicProvider.class) {
                if (mDb == null) {
                    // For uid "42" the pattern yields "teamusic-42.db".
                    String name = String.format(DbUtils.DB_NAME_MUSIC, uid);
                    mDb = new DBHelper(context, name, null, DbUtils.DB_VERSION, DbUtils.DB_CLS_MUSIC);
                    // With a non-empty uid, the file under the default name is removed and a
                    // symbolic link to the uid file is created in its place, so paths that use the
                    // default name reach the uid database.
                    if (!TextUtils.isEmpty(uid)) {
                        try {
                            String defName = String.format(DbUtils.DB_NAME_MUSIC, "");
                            //删除数据库
                            Runtime.getRuntime().exec(String.format("rm -rf /data/data/com.app/databases/%s", defName)).waitFor();
                            //创建软连接
                            Runtime.getRuntime().exec(String.format("ln -s /data/data/com.app/databases/%s /data/data/com.app/databases/%s", name,defName));
                        } catch (IOException | InterruptedException e) {
                            // A failed command launch or wait is only logged; the helper is still
                            // returned.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return mDb;
    }

    public static void release(){
        synchronized (MusicProvider.class) {
            if(mDb!=null){
                mDb.close();
                mDb = null;
            }
        }
    }
}
