/*
 * Image helpers: one shrinks a file into a JPEG copy by power-of-two sampling, the other launches
 * the system crop screen writing into a new file under the photo directory.
 */
package com.galdarix.teapotParty.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.galdarix.teapotParty.activity.SelectPicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /** 压缩后长边不超过的像素 */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * 把src缩小到长边不超过MAX_SIDE并存为JPEG到dest，成功返回true
     */
    public static boolean compressImage(File src, File dest) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only the dimensions, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        int side = Math.max(opts.outWidth, opts.outHeight);
        // Zero or negative when the file is missing or not a decodable image.
        if (side <= 0) {
            return false;
        }
        opts.inSampleSize = 1;
        // Doubles the sample size until the long side fits: 4000 px goes 1, 2, then 4, decoding at
        // 1000 px.
        while (side / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (bitmap == null) {
            return false;
        }
        // The stream closes in the inner finally and the bitmap is recycled in the outer one,
        // after compress has produced the result.
        try {
            FileOutputStream out = new FileOutputStream(dest);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * 调用系统裁剪，宽高比width:height，结果写入返回的Uri，回到SelectPicActivity.REQUEST_CODE_CROP
     */
    public static Uri startUserFileActionCrop(Activity activity, Uri uri, int width, int height) {
        // The millisecond timestamp in the name gives each crop its own file.
        File output = new File(FileUtils.createPhotoPath("crop_" + System.currentTimeMillis() + ".jpg"));
        FileUtils.createParentDir(output);
        Uri outputUri = Uri.fromFile(output);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("scale", true);
        // With return-data off the cropped image goes to outputUri through EXTRA_OUTPUT, so the
        // caller must keep the returned Uri to read it once REQUEST_CODE_CROP comes back.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, SelectPicActivity.REQUEST_CODE_CROP);
        return outputUri;
    }
}
