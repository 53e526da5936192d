/*
 * Robolectric test of the discovery tab's web entries. It signs a user in, passes MainActivity a
 * location fix and switches to the tab. It then opens each entry through open, which clicks the
 * button, takes the page that the click started and checks that the page URL carries the token and
 * the reported coordinates. The test then checks in-page links, the back key and the close link on
 * the opened pages.
 */
package cn.brarodex.brarodex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.MainActivity;
import cn.brarodex.brarodex.activity.WebOrderDoctorActivity;
import cn.brarodex.brarodex.activity.WebOrderProjectActivity;
import cn.brarodex.brarodex.activity.WebViewActivity;

import com.amap.api.location.AMapLocation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    /**
     * The test sets main and token before its first open call; open reads both, to click the entry
     * and to check the URL.
     */
    private MainActivity main;
    private String token;

    // 发现的三个入口：页面带用户的token和定位保存的位置；页内链接在页内打开，返回键先在页内后退、在首页或无可后退时关闭；backdiscover链接关闭页面
    @Test
    public void entriesOpenPagesWithTokenAndLocation() {
        token = AppHelper.signIn("13740000004").getAccessToken();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(31.2);
        location.setLongitude(121.4);
        // The fix goes straight to MainActivity's location callback; open then expects 121.4 and
        // 31.2 in each entry URL.
        main.onLocationChanged(location);
        main.findViewById(R.id.tab_discover).performClick();
        AppHelper.idle();

        WebOrderDoctorActivity doctors = open(R.id.btn_order_doctor, WebOrderDoctorActivity.class);
        WebView web = doctors.findViewById(R.id.webview);
        String home = web.getUrl();
        String link = "http://m.clinic-portal.example/doctor?id=1";
        shadowOf(web).pushEntryToHistory(home);     // WebView把载入的页面记入历史
        AppHelper.follow(doctors, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // History now holds home and then link, so the first back press must go back inside the
        // page instead of finishing it.
        shadowOf(web).pushEntryToHistory(link);
        doctors.onBackPressed();
        assertEquals(home, web.getUrl());
        assertFalse(doctors.isFinishing());
        doctors.onBackPressed();
        assertTrue(doctors.isFinishing());

        WebOrderProjectActivity projects = open(R.id.btn_order_project, WebOrderProjectActivity.class);
        // No history is pushed for this page, so finishing can only come from the link itself, not
        // from back navigation.
        AppHelper.follow(projects, "doctor://m.clinic-portal.example/app/backdiscover");
        assertTrue(projects.isFinishing());
        // 预约页经https打开；首页转到了别处、没有可后退的页面时，返回键关闭页面
        for (Class<? extends Activity> cls : Arrays.asList(WebOrderDoctorActivity.class, WebOrderProjectActivity.class)) {
            // The entry button is chosen from the class, so one loop body serves both booking
            // pages.
            Activity order = open(cls == WebOrderDoctorActivity.class ? R.id.btn_order_doctor : R.id.btn_order_project, cls);
            WebView view = order.findViewById(R.id.webview);
            assertTrue(view.getUrl(), view.getUrl().startsWith("https://m.clinic-portal.example/"));
            // The only history entry differs from the starting URL, so finishing has to come from
            // there being nothing to go back to, not from matching the home URL.
            shadowOf(view).pushEntryToHistory("https://m.clinic-portal.example/login");
            order.onBackPressed();
            assertTrue(order.isFinishing());
        }
        // The news page is a plain WebViewActivity, but open still checks it for the same token
        // and coordinates.
        WebViewActivity page = open(R.id.btn_projects, WebViewActivity.class);
        AppHelper.follow(page, "doctor://www.news-portal.example/app/backdiscover");
        assertTrue(page.isFinishing());
    }

    private <T extends Activity> T open(int entry, Class<T> cls) {
        main.findViewById(entry).performClick();
        T page = AppHelper.next(main, cls);
        String url = ((WebView) page.findViewById(R.id.webview)).getUrl();
        // The three parameters must be adjacent and in this exact order, as in
        // Authorization=<token>&longitude=121.4&latitude=31.2; reordering them in the page URL
        // fails this check even if every value is present.
        assertTrue(url, url.contains("Authorization=" + token + "&longitude=121.4&latitude=31.2"));
        return page;
    }
}
