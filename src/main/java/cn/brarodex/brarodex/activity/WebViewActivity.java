/*
 * Shows a project listing web page from the server named in the string resources and passes the
 * stored access token and saved location as query parameters. Its WebViewClient closes the
 * activity when the page navigates to one exact back link and loads every other URL itself in the
 * same view. Page start shows the loading indicator and page finish removes it.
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
import cn.brarodex.brarodex.utils.Log;

import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends BaseActivity {

    /**
     * Page name for the analytics start and end calls.
     */
    private String tag = getClass().getSimpleName();

    private WebView webView;

    private User user;

    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        userModel = new UserModel();
        // The stored user and location are read once, and the start URL is built only in onCreate.
        user = userModel.getUserFromLocal();

        webView = (WebView) findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);//no zoom controls
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        // javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持javascript打开新窗口
        webSettings.setLoadWithOverviewMode(true);                   //以概览模式加载页面

        webView.setWebViewClient(new DiscoveryWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // The base is the server string resource followed by the listing path and the query
        // separator.
        String URL_HOME = getString(R.string.server) + "wxpub/projects?";
        // getPoi is called once per coordinate; token, longitude and latitude fill %1$s, %2$s and
        // %3$s in that order.
        webView.loadUrl(URL_HOME + String.format("noFooterFlag=0&noHeaderFlag=1&isAppOpen=1&Authorization=%1$s&longitude=%2$s&latitude=%3$s", user.getAccessToken(), userModel.getPoi().getLongitude(), userModel.getPoi().getLatitude()));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The disk cache is cleared before destroy, and the view cannot be used afterwards.
        webView.clearCache(true);
        webView.destroy();
        System.gc();

    }

    /**
     * 页面的静态网页加载
     */
    private class DiscoveryWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("url", url);
            // Only an exact match closes the activity; a back link with any extra query or
            // fragment is loaded as an ordinary page.
            if ("doctor://www.news-portal.example/app/backdiscover".equals(url)) {
                finish();
            } else {
                view.loadUrl(url);
            }
            // Returning true for every URL leaves all loading to the explicit loadUrl call.
            return true; // 已处理好了，不需要 chrome 来处理
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            displayLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // No error flag is kept here, so each finish calls setLoadResult(true), even after
            // onReceivedError has called setLoadResult(false) for the same load.
            setLoadResult(true);
            removeLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            setLoadResult(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // WebView pause and resume follow the activity lifecycle.
        webView.onResume();

        MobclickAgent.onPageStart(tag);// 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        webView.onPause();

        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }
}
