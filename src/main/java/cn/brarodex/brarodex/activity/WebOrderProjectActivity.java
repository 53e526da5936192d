/*
 * Hosts the project booking web page (titled 预约理疗) in a WebView and opens OrderProjectActivity
 * when the page follows its project order link. The start URL carries the stored access token and
 * the saved longitude and latitude. The WebViewClient closes the activity on the page's back link,
 * passes the projectId query value on for an order link, and loads every other URL in the same
 * view. Its callbacks share the isError field, which stops onPageFinished from overriding a
 * failure reported during the same load.
 */
package cn.brarodex.brarodex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.Poi;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.model.UserModel;

import com.umeng.analytics.MobclickAgent;

public class WebOrderProjectActivity extends BaseActivity {

    private String tag = this.getClass().getSimpleName();
    private final String PROTOCOL_BACK = "doctor://m.clinic-portal.example/app/backdiscover";
    private final String PROTOCOL_ORDER = "doctor://m.clinic-portal.example/app/projectOrder";
    private final String URL_HOME = new StringBuffer("https://m.clinic-portal.example/").append("projects?").toString();

    private WebView webView;

    private User user;
    private Poi poi;
    private UserModel userModel;
    /**
     * Reset at each page start and set on error; onPageFinished marks the load successful only
     * while it is false.
     */
    private boolean isError = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_order_project);

        initToolbar(RELOADABLE);
        setTitle("预约理疗");
        findViewById(R.id.toolbar).setVisibility(View.GONE);

        userModel = new UserModel();
        user = userModel.getUserFromLocal();
        // User and location are read once in onCreate and reused by every loadView call.
        poi = userModel.getPoi();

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

        webView.setWebViewClient(new DoctorWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        loadView();
    }

    @Override
    public void loadView() {
        // %1$s, %2$s and %3$s take token, longitude and latitude in that order; a null value is
        // formatted as the text null.
        webView.loadUrl(URL_HOME + String.format("noFooterFlag=0&noHeaderFlag=1&isAppOpen=1&Authorization=%1$s&longitude=%2$s&latitude=%3$s", user.getAccessToken(), poi.getLongitude(), poi.getLatitude()));
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {

        // Finishes when the WebView has no history or is on a URL under the home prefix; otherwise
        // goes back one page.
        if (!webView.canGoBack() || webView.getUrl().startsWith(URL_HOME)) {
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // clearCache(true) also removes cached disk files, and it must run before destroy, which
        // is the last call on this view.
        webView.clearCache(true);
        webView.destroy();
        System.gc();
    }

    /**
     * 页面的静态网页加载
     */
    private class DoctorWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 返回，关闭当前页面
            if (url.startsWith(PROTOCOL_BACK)) {
                finish();
            }
            // 预约理疗
            else if (url.startsWith(PROTOCOL_ORDER)) {
                // Unlike the doctor page, the URL is parsed without decoding it first;
                // getQueryParameter decodes the projectId value itself.
                Uri uri = Uri.parse(url);
                String id = uri.getQueryParameter("projectId");

                Intent intent = new Intent(WebOrderProjectActivity.this,OrderProjectActivity.class);
                // If the link has no projectId, the extra is still put, with a null value.
                intent.putExtra("projectId",id);
                startActivity(intent);
            }
            else {
                view.loadUrl(url);
            }
            // Every URL counts as handled, so navigation happens only through the explicit loadUrl
            // above.
            return true; // 已处理好了，不需要 chrome 来处理
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 每次进入都是加载中
            isError = false;
            displayLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // A load that reported an error keeps its failure state; only an error-free load is
            // marked successful.
            if (!isError) {
                setLoadResult(true,R.id.webview);
            }

            removeLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            setLoadResult(false,R.id.webview);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pauses and resumes WebView processing in step with the activity.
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
