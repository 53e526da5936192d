/*
 * Tests code-based sign-in and the redirect to login when the stored token is rejected. The first
 * test walks the login form through its checks in order: missing number, missing code, wrong code,
 * then the code the stub server recorded. The second test plants an unknown token, follows the
 * intent main starts to the login screen, and checks the message and action it carries.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Earlier toasts are cleared so a toast check cannot match a stale message.
        AppHelper.clearToasts();
    }

    @Test
    public void signsInWithTheTextedCode() {
        LoginActivity login = AppHelper.start(LoginActivity.class, new Intent().putExtra("action", 0));
        EditText mobile = (EditText) login.findViewById(R.id.mobile_no);
        EditText pwd = (EditText) login.findViewById(R.id.pwd);
        Button code = (Button) login.findViewById(R.id.btn_code);
        login.findViewById(R.id.btn_login).performClick();
        AppHelper.waitForToast("请输入手机号");
        // A ten-digit number must leave the send-code button disabled.
        mobile.setText("1371000000");
        assertFalse(code.isEnabled());
        mobile.setText("13710000001");
        login.findViewById(R.id.btn_login).performClick();
        AppHelper.waitForToast("请填写验证码");

        code.performClick();
        AppHelper.waitForToast("验证码已发送");
        // Advancing the main looper five seconds must leave the button text between 50 and 59,
        // with the button still disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(code.getText().toString().matches("5\\d"));
        assertFalse(code.isEnabled());
        String sent = StubServer.lastCode("13710000001");
        // A wrong code is built by changing only the first digit: 1 becomes 2, and any other digit
        // becomes 1.
        pwd.setText((sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
        login.findViewById(R.id.btn_login).performClick();
        AppHelper.waitForToast("验证码错误");
        assertFalse(new UserModel().isLogin());

        pwd.setText(sent);
        login.findViewById(R.id.btn_login).performClick();
        AppHelper.waitFor(() -> new UserModel().isLogin());
        assertEquals("13710000001", new UserModel().getUserFromLocal().getMobileNo());
        AppHelper.next(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void unknownTokenLeadsToLoginWithServerMessage() {
        AppHelper.signIn("13710000002");
        // commit writes the token synchronously, so main already sees it when it starts.
        DoctorApplication.getContext().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("accessToken", "ended").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] sent = {null};
        // The assignment inside the condition keeps the first started intent, which must target
        // MainActivity itself.
        AppHelper.waitFor(() -> (sent[0] = app.getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), sent[0].getComponent().getClassName());
        main.newIntent(sent[0]);
        LoginActivity login = AppHelper.next(main.get(), LoginActivity.class);
        assertEquals("请先登录", login.getIntent().getStringExtra("msg"));
        // Action 0 is the same mode the first test passes when it starts the login screen.
        assertEquals(0, login.getIntent().getIntExtra("action", -1));
        assertTrue(main.get().isFinishing());
    }
}
