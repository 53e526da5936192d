/*
 * Robolectric tests for the "my" tab of MainActivity. The helper myTab signs in the given number,
 * builds the activity and switches to the tab. Each test then clicks a row and checks the started
 * intent, a toast, local files or the server's answer.
 */
package cn.brarodex.brarodex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.AboutActivity;
import cn.brarodex.brarodex.activity.FAQActivity;
import cn.brarodex.brarodex.activity.FuwuxieyiActivity;
import cn.brarodex.brarodex.activity.LoginActivity;
import cn.brarodex.brarodex.activity.MainActivity;
import cn.brarodex.brarodex.activity.MyCollectActivity;
import cn.brarodex.brarodex.activity.MyInfoActivity;
import cn.brarodex.brarodex.activity.MyOrderActivity;
import cn.brarodex.brarodex.activity.MyTexuActivity;
import cn.brarodex.brarodex.activity.RecordActivity;
import cn.brarodex.brarodex.activity.UserInfoActivity;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.model.UserModel;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * idle runs after the tab click so that the tab's views exist before the caller looks them up.
     */
    private static MainActivity myTab(String mobile) {
        AppHelper.signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        AppHelper.idle();
        return main;
    }

    @Test
    public void signOutEndsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = myTab("13710000003");
        // The token is read while the user is still stored, so that it can be tried against the
        // server after sign-out.
        String token = new UserModel().getUserFromLocal().getAccessToken();
        main.findViewById(R.id.btn_logout).performClick();
        // Sign-out first asks for confirmation and proceeds only once 确定 is tapped.
        AppHelper.tapDialog("确定");
        AppHelper.waitFor(() -> !new UserModel().isLogin());
        LoginActivity login = AppHelper.next(main, LoginActivity.class);
        // The login page must receive action 0 after a sign-out; -1 would mean the extra is
        // missing.
        assertEquals(0, login.getIntent().getIntExtra("action", -1));
        assertTrue(main.isFinishing());
        // The old token is sent straight to the diagnoseLogs endpoint and must now get 401. This
        // shows the session also ended on the server, not only on the device.
        HttpURLConnection c = (HttpURLConnection) new URL(main.getString(R.string.server) + "v1/diagnoseLogs").openConnection();
        c.setRequestProperty("Authorization", token);
        assertEquals(401, c.getResponseCode());
    }

    @Test
    public void showsTheUserAndEachRowOpensItsScreen() {
        MainActivity main = myTab("13710000004");
        User user = new UserModel().getUserFromLocal();
        assertEquals(user.getName(), ((TextView) main.findViewById(R.id.name)).getText().toString());
        // rows and screens are parallel arrays, so a click on rows[i] must start screens[i], and
        // both arrays must be edited together.
        int[] rows = {R.id.btn_user_info, R.id.btn_my_order, R.id.btn_my_collect, R.id.btn_my_record, R.id.btn_my_info,
                R.id.btn_my_texu, R.id.btn_about, R.id.btn_fuwuxieyi, R.id.btn_faq};
        Class<?>[] screens = {UserInfoActivity.class, MyOrderActivity.class, MyCollectActivity.class, RecordActivity.class,
                MyInfoActivity.class, MyTexuActivity.class, AboutActivity.class, FuwuxieyiActivity.class, FAQActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop turn sees only
            // the activity started by its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void feedbackMailsTheServiceAddress() {
        MainActivity main = myTab("13710000005");
        main.findViewById(R.id.btn_feedback).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The feedback row uses SENDTO with a mailto Uri, so only mail apps can handle it.
        assertEquals(Uri.parse("mailto:service@mail.example"), mail.getData());
        // 没有邮件应用时提示
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.btn_feedback).performClick();
        AppHelper.waitForToast("没有可用的邮件应用");
    }

    @Test
    public void clearCacheEmptiesTheCaches() throws Exception {
        // External storage is reported as mounted so that getExternalCacheDir returns a directory
        // instead of null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = myTab("13710000006");
        // A nested folder with a file inside checks that clearing removes subfolders and not only
        // top-level files.
        File dir = new File(main.getCacheDir(), "img");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "a.jpg")).close();
        new FileOutputStream(new File(main.getExternalCacheDir(), "b.jpg")).close();
        main.findViewById(R.id.btn_clear).performClick();
        AppHelper.waitForToast("已清理");
        // list() counts the folder's own entries, so even an empty img folder left behind would
        // fail this check.
        assertEquals(0, main.getCacheDir().list().length);
        assertEquals(0, main.getExternalCacheDir().list().length);
    }
}
