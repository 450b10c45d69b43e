/*
 * Builds paths under a teapotParty folder on external storage, with music and photo subfolders,
 * creates directories on demand, and turns image Uris into file paths.
 */
package com.galdarix.teapotParty.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {
    /**
     * Computed once when the class loads, from the external storage root at that moment.
     */
    private static final String DIR_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "teapotParty" + File.separator;
    /** 下载的音乐 */
    public static final String DIR_PUBLLIC_MUSIC_ROOT = DIR_ROOT + "music" + File.separator;
    /** 拍照、裁剪的图片 */
    static final String DIR_PHOTO = DIR_ROOT + "photo" + File.separator;

    public static void initPicDirs() {
        new File(DIR_PHOTO).mkdirs();
    }

    /**
     * Only joins strings; the directory is created by initPicDirs or createParentDir.
     */
    public static String createPhotoPath(String fileName) {
        return DIR_PHOTO + fileName;
    }

    public static void createParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * 从媒体库查询content Uri对应的文件路径，查不到返回null
     */
    public static String getAbsoluteImagePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Reads the MediaStore DATA column of the row the Uri names; any failure is printed
            // and null returned.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * file Uri直接取路径，其他Uri返回null
     */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        // Only "file" Uris map directly; a content Uri returns null here.
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
