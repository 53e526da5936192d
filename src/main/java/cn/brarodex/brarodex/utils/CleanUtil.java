/*
 * Empties the internal cache directory and, when external storage is mounted, the external one.
 * Subdirectories are emptied recursively before each is deleted.
 */
package cn.brarodex.brarodex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CleanUtil {

    /**
     * 清除应用的内部与外部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        // getExternalCacheDir can return null, so both null and a nonexistent directory are
        // skipped.
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file);
                }
                // File.delete cannot remove a non-empty directory, hence the recursive call first;
                // dir itself is kept, only its contents go.
                file.delete();
            }
        }
    }
}
