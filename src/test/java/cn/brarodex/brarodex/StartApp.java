/*
 * Runs the app's launcher entry point under Robolectric, prints the texts visible on each screen
 * and saves a 480×800 PNG of it. When MainActivity starts another screen after the server's
 * answers, that intent is passed back to MainActivity, and the login screen it starts is shown the
 * same way.
 */
package cn.brarodex.brarodex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.brarodex.brarodex.activity.LoginActivity;
import cn.brarodex.brarodex.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does: MainActivity under Robolectric, against the stub server. Prints the texts the
 * screen shows and saves a screenshot to target/MainActivity.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The MAIN/LAUNCHER intent matches how the launcher starts the app. setup() brings the
        // activity through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The server answers on other threads, so the main looper is advanced for a while before
        // reading the screen.
        AppHelper.settle();
        show(main.get());
        // 未登录时服务器答 401，应用经 MainActivity 打开登录页
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null intent means nothing was started, so only the main screen is shown.
        if (next != null) {
            // Passing the intent back as a new intent lets MainActivity react to it.
            // AppHelper.next then asserts that the activity MainActivity started is LoginActivity.
            main.newIntent(next);
            show(AppHelper.next(main.get(), LoginActivity.class));
        }
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " 显示:");
        for (String text : AppHelper.texts(root)) {
            System.out.println("  " + text);
        }
        // Exact 480×800 specs give the decor view a definite size for the bitmap, whatever window
        // size Robolectric reports. The NATIVE graphics mode lets draw() produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        String file = "target/" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: " + file);
    }
}
