/*
 * Shows the signed-in user's order list as a web page inside a WebView. The page URL is built from
 * a fixed base address, the access token of the locally stored user, and an optional order type
 * taken from the launching intent. onCreate configures the WebView, attaches OrderWebViewClient
 * and then calls loadView. The client takes over every navigation: a URL with the back-protocol
 * prefix closes the screen, and any other URL is loaded in the same view. The isError flag is
 * shared by the client callbacks, so a failed load is not reported as a success when the page
 * finishes.
 */
package cn.brarodex.brarodex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.model.UserModel;

import com.umeng.analytics.MobclickAgent;

public class MyOrderActivity extends BaseActivity {

    private String tag = getClass().getSimpleName();
    private WebView webView;
    /**
     * Cleared on each page start and set by onReceivedError, so onPageFinished reports success
     * only for a load that produced no error.
     */
    private boolean isError = false;

    private UserModel userModel;
    private User user;

    /**
     * Read from the "orderType" intent extra; it may be null when the launcher does not supply it.
     */
    private String orderType;

    // URL协议
    private final String PROTOCOL_BACK = "doctor://m.clinic-app.example/app/backmine";

    // URL响应地址
    private final String URL_HOME = new StringBuffer("https://m.clinic-app.example/")
            .append("myOrders?")
            .toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initToolbar(RELOADABLE);
        setTitle("我的订单");
        // The toolbar is set up and titled but then hidden, so the web page fills the screen on
        // its own.
        findViewById(R.id.toolbar).setVisibility(View.GONE);

        userModel = new UserModel();
        user = userModel.getUserFromLocal();

        orderType = getIntent().getStringExtra("orderType");

        webView = (WebView) findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new OrderWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        loadView();
    }

    @Override
    public void loadView() {
        // With a token "abc" this gives
        // ".../myOrders?Authorization=abc&isAppOpen=1&noHeaderFlag=1&noLocationFlag=0"; user must
        // have been loaded in onCreate before this runs.
        String url = URL_HOME + String.format("Authorization=%1$s&isAppOpen=1&noHeaderFlag=1&noLocationFlag=0",
                user.getAccessToken());
        // A null or empty order type adds no parameter, so the page opens with the base query
        // only.
        if (!TextUtils.isEmpty(orderType)) {
            url = new StringBuffer(url).append("&orderType=").append(orderType).toString();
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        String currentUrl = webView.getUrl();
        // 页面尚未加载时直接关闭
        if (currentUrl == null || currentUrl.startsWith(URL_HOME)) {
            finish();
        }
        else {
            webView.goBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearCache(true);
        webView.destroy();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    private class OrderWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL keeps navigation inside this WebView, which is why
            // other URLs must be loaded explicitly in the else branch.
            if (url.startsWith(PROTOCOL_BACK)) {
                finish();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError = false;
            displayLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A load that reported an error keeps its failed result, and the loading indicator is
            // removed either way.
            if (!isError) {
                setLoadResult(true, R.id.webview);
            }
            removeLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            setLoadResult(false, R.id.webview);
        }
    }

}
