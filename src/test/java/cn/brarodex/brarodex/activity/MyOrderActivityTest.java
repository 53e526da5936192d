package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    // 我的订单、我的资料、我的特需：从“我”打开，页面经https带用户的token；页面的返回链接关闭它们
    @Test
    @SuppressWarnings("unchecked")
    public void myPagesCarryTokenAndCloseOnBackLink() {
        String token = AppHelper.signIn("13740000009").getAccessToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        AppHelper.idle();
        int[] buttons = {R.id.btn_my_order, R.id.btn_my_info, R.id.btn_my_texu};
        Class<?>[] pages = {MyOrderActivity.class, MyInfoActivity.class, MyTexuActivity.class};
        String[] backs = {"doctor://m.clinic-app.example/app/backmine", "doctor://m.app-host.example/app/backmine",
                "doctor://www.orders-app.example/app/backmine"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            // The class array holds Class<?>, so an unchecked cast is needed to pass each entry as
            // Class<Activity>.
            Activity page = AppHelper.next(main, (Class<Activity>) pages[i]);
            String url = ((WebView) page.findViewById(R.id.webview)).getUrl();
            // The token must follow ?Authorization= directly, with the three flags after it in
            // this exact order.
            assertTrue(url, url.startsWith("https://") && url.contains("?Authorization=" + token + "&isAppOpen=1&noHeaderFlag=1&noLocationFlag=0"));
            // Each page gets the back link with its own host, and the page must be finishing right
            // after following it.
            AppHelper.follow(page, backs[i]);
            assertTrue(page.isFinishing());
        }
    }
}
