/*
 * Checks the web-backed information screens: the about page, the FAQ page and the service
 * agreement page reached from login. Each test starts its screen and hands it to assertPage. That
 * helper checks the title, the loaded https address and that file access is off, then runs the web
 * view through a load failure and a reload. The about test also taps the phone icon, confirms the
 * dialog, and checks that an ACTION_CALL intent to the service number is started.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutPageCallsTheServicePhone() {
        AboutActivity about = AppHelper.start(AboutActivity.class, new Intent());
        assertPage(about, "关于示例科技", "https://m.clinic.example/about?");
        ((View) about.findViewById(R.id.right_icon).getParent()).performClick();
        AppHelper.tapDialog("呼叫");
        // Nothing is dialled under Robolectric, so the shadow's record of the next started
        // activity shows what the confirm button tried to launch.
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-00000000", call.getDataString());
    }

    @Test
    public void faqAndAgreementShowTheirPages() {
        assertPage(AppHelper.start(FAQActivity.class, new Intent()), "常见问题", "https://m.clinic.example/faq?");
        LoginActivity login = AppHelper.start(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_protocol).performClick();
        // The agreement page is reached through the login screen's protocol button, so this also
        // checks that the button opens FuwuxieyiActivity.
        assertPage(AppHelper.next(login, FuwuxieyiActivity.class), "服务协议", "https://m.clinic.example/agreement?");
    }

    /** 标题和网址（https，网页不能读本地文件）；加载失败时显示重新加载，点它再加载，成功后显示网页 */
    private static void assertPage(Activity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is compared because each expected address ends in '?' and the page
        // appends its query after it.
        assertTrue(loaded, loaded.startsWith(url));
        assertFalse(web.getSettings().getAllowFileAccess());
        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP, which simulates an unreachable host so the
        // failure view must replace the web view.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", loaded);
        assertEquals(View.VISIBLE, page.findViewById(R.id.load_failure).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Loading about:blank and firing success callbacks overwrites the shadow's last URL, so
        // the later equality proves the reload button loaded the original address again rather
        // than reading a stale record.
        web.loadUrl("about:blank");
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        page.findViewById(R.id.btn_reload).performClick();
        AppHelper.idle();
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.load_failure).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
