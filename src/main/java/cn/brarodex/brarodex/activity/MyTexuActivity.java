/*
 * Shows a second web order page in a WebView, opened with the locally stored user's access token
 * in the query string. It works like the plain order screen: onCreate configures the WebView and
 * its client, then calls loadView. The client loads every navigated URL in the same view and
 * closes the activity when a URL starts with the back-protocol prefix. A shared isError flag links
 * the page-start, error and page-finished callbacks, so a failed load is not later marked as
 * loaded.
 */
package cn.brarodex.brarodex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.model.UserModel;

import com.umeng.analytics.MobclickAgent;

public class MyTexuActivity extends BaseActivity {

    private String tag = getClass().getSimpleName();
    private WebView webView;
    /**
     * Reset when a page starts and set on an error, so onPageFinished skips the success result
     * after a failed load.
     */
    private boolean isError = false;

    private UserModel userModel;
    private User user;

    // URL协议
    private final String PROTOCOL_BACK = "doctor://www.orders-app.example/app/backmine";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_texu);
        initToolbar(RELOADABLE);
        // Hidden right after initToolbar, so the web content takes the whole screen.
        findViewById(R.id.toolbar).setVisibility(View.GONE);

        userModel = new UserModel();
        user = userModel.getUserFromLocal();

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

        webView.setWebViewClient(new DoctorWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        loadView();
    }

    @Override
    public void loadView() {
        // For a token "abc" the request is
        // ".../mySpecialOrders?Authorization=abc&isAppOpen=1&noHeaderFlag=1&noLocationFlag=0";
        // there are no optional parameters here.
        webView.loadUrl("https://m.clinic-app.example/" +
                String.format("mySpecialOrders?Authorization=%1$s&isAppOpen=1&noHeaderFlag=1&noLocationFlag=0",
                        user.getAccessToken()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is cleared before destroy, since the WebView cannot be used after destroy.
        webView.clearCache(true);
        webView.destroy();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pausing and resuming the WebView together with the activity stops and restarts its page
        // activity, alongside the analytics page tracking.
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

    private class DoctorWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Because true is returned for every URL, the WebView never navigates on its own, and
            // non-back links are loaded here by hand.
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
            if (!isError) {
                setLoadResult(true, R.id.webview);
            }
            removeLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            // Called for the failing load, before onPageFinished reads isError.
            setLoadResult(false, R.id.webview);
        }
    }

}
