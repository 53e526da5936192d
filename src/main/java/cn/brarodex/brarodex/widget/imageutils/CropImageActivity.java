/*
 * Reads an image path from the "path" extra and crops the image to its centred square. It writes
 * the square as JPEG to the cache directory and finishes with RESULT_OK and the new "path". On
 * failure it shows a toast and finishes with RESULT_CANCELED. The decoding and writing are handed
 * to RequestExecutor.doAsync, and the result is posted back with runOnUiThread.
 */
package cn.brarodex.brarodex.widget.imageutils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.BaseActivity;
import cn.brarodex.brarodex.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把 "path" 的图片裁成居中的正方形，写入文件，以 "path" 返回
 */
public class CropImageActivity extends BaseActivity {

    // 裁剪后的最大边长
    private static final int MAX_SIZE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        final String path = getIntent().getStringExtra("path");
        RequestExecutor.doAsync(new Runnable() {
            @Override
            public void run() {
                final String cropPath = crop(path);
                // The toast, setResult and finish are run through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cropPath == null) {
                            Toast.show("图片裁剪失败", Toast.DURATION_SHORT);
                            setResult(RESULT_CANCELED);
                        } else {
                            Intent data = new Intent();
                            data.putExtra("path", cropPath);
                            setResult(RESULT_OK, data);
                        }
                        finish();
                    }
                });
            }
        });
    }

    private String crop(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sampleSize = 1;
        // Uses the shorter side because it becomes the square's edge; e.g. for 3000×4000, 3000 →
        // 1500 → 750 gives sampleSize 4 and a square of about 750 px.
        while (Math.min(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap source = decode(path, options);
        if (source == null) {
            return null;
        }

        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square; for a 750×1000 source, x is 0 and y is (1000 − 750) / 2 =
        // 125.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both bitmaps are released whether or not the JPEG was written.
            square.recycle();
            source.recycle();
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
