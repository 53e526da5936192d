/*
 * Shows a web page in a WebView on the activity_about layout. loadView chooses the URL, so a
 * subclass can show another page through the same setup. The WebViewClient keeps navigation inside
 * the view and drives the loading state: each page start clears isError and shows loading, an
 * error sets isError and marks the load failed, and page finish marks success only if no error
 * came during that load. The WebView is resumed, paused and destroyed along with the activity.
 */
package cn.brarodex.brarodex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brarodex.brarodex.R;

import com.umeng.analytics.MobclickAgent;

public class FAQActivity extends BaseActivity {

    private String tag = this.getClass().getSimpleName();
    /**
     * Protected so subclasses can load their own URL into it from loadView.
     */
    protected WebView webView;
    /**
     * Set by onReceivedError between a page's start and finish; it stops onPageFinished from
     * reporting success after a failed load.
     */
    private boolean isError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar(RELOADABLE);
        setTitle("常见问题");

        webView = (WebView) findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(false);
        // The cache is bypassed, so every load goes to the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkLoads(false);
        webSetting.setBlockNetworkImage(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new PageWebViewClient());
        loadView();
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset for each load so an error from an earlier page does not block success on this
            // one.
            isError = false;
            displayLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isError) {
                setLoadResult(true, R.id.webview);
            }
            // The indicator is removed whether the load succeeded or failed.
            removeLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            setLoadResult(false, R.id.webview);
        }
    }

    @Override
    public void loadView() {
        // The query flags are fixed strings appended to the page address.
        webView.loadUrl("https://m.clinic.example/faq" + "?noHeaderFlag=" + "0" + "&noLocationFlag=" + "0" + "&isAppOpen=" + "1");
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCache(true) also removes the WebView's disk cache files before the view is
        // destroyed.
        webView.clearCache(true);
        webView.destroy();
        System.gc();
    }
}
