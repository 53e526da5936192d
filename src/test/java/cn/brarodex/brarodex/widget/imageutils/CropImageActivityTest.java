/*
 * Runs CropImageActivity with real bitmap rendering, once on a wide picture and once on a path
 * that does not exist. The crop helper starts the activity with the path extra and waits for it to
 * finish. The test then reads the result code and, on success, decodes the file named by the
 * result's path extra.
 */
package cn.brarodex.brarodex.widget.imageutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.brarodex.brarodex.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    @Test
    public void cropsTheMiddleSquare() throws Exception {
        // 300x200：左右各 50 像素红色，中间 200x200 蓝色
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(wide);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The blue area covers x from 50 to 250, the 200-pixel middle of the 300-pixel width.
        canvas.drawRect(50, 0, 250, 200, blue);
        File picture = File.createTempFile("wide", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity crop = crop(picture.getPath());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap square;
        try (FileInputStream in = new FileInputStream(shadowOf(crop).getResultIntent().getStringExtra("path"))) {
            square = BitmapFactory.decodeStream(in);
        }
        // The side of the square is the shorter side, 200, and a centred crop starts at x = (300 −
        // 200) / 2 = 50, so the whole square should be blue.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // The corners are checked because a crop shifted sideways would put red into a left or
        // right corner.
        for (int[] p : new int[][]{{0, 0}, {199, 0}, {0, 199}, {199, 199}}) {
            int c = square.getPixel(p[0], p[1]);
            // The tolerance of 40 leaves room for small colour changes from encoding and decoding.
            assertEquals(0, Color.red(c), 40);
            assertEquals(255, Color.blue(c), 40);
        }

        // A missing file must cancel the activity and return no result intent at all.
        crop = crop(new File(picture.getParent(), "missing.png").getPath());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getResultIntent());
    }

    private static Activity crop(String path) {
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, new Intent().putExtra("path", path)).setup().get();
        AppHelper.waitFor(crop::isFinishing);
        return crop;
    }
}
