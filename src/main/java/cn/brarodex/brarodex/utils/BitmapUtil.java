/*
 * Shrinks an image file and re-encodes it as JPEG in the app cache directory, returning the new
 * path. compress first decodes only the bounds and picks a power-of-two sample size from the
 * longer side. It then decodes again at that size, writes the result at QUALITY and can delete the
 * source. It relies on DoctorApplication having stored its context.
 */
package cn.brarodex.brarodex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    // 压缩后图片的最大边长
    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    /**
     * 把图片缩小并压缩为 JPEG，存入缓存目录
     *
     * @param path          原图路径
     * @param deleteOldFile 是否删除原图
     * @return 新图片路径，失败时返回 null
     */
    public static String compress(String path, boolean deleteOldFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sampleSize = 1;
        // Doubles until the longer side divided by sampleSize is at most MAX_SIZE; e.g. a 4000 px
        // side goes 4000, 2000, 1000, so sampleSize ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }

        File file = new File(DoctorApplication.getContext().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the failure path, freeing the bitmap's pixel memory
            // once it is written or abandoned.
            bitmap.recycle();
        }
        // The source is removed only after the new file has been written, because every failure
        // returns earlier.
        if (deleteOldFile) {
            new File(path).delete();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns null when the file cannot be opened; in bounds-only mode the decoder returns null
     * anyway, and the results are read from options.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
