/*
 * Empties the internal cache, external cache and photo directories, leaving the directories
 * themselves in place.
 */
package com.galdarix.teapotParty.util;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存；账号、设置（数据库、SharedPreferences）和下载的音乐保留
 */
public class DataCleanManager {

    /**
     * 清除内部缓存目录 /data/data/包名/cache
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesIn(context.getCacheDir());
    }

    /**
     * 清除外部缓存目录和拍照、裁剪留下的图片
     */
    public static void cleanApplicationData(Context context) {
        deleteFilesIn(context.getExternalCacheDir());
        deleteFilesIn(new File(FileUtils.DIR_PHOTO));
    }

    private static void deleteFilesIn(File dir) {
        // getExternalCacheDir can return null, and listFiles returns null for a plain file, which
        // ends the recursion.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied first because a non-empty directory cannot be deleted.
            deleteFilesIn(file);
            file.delete();
        }
    }
}
