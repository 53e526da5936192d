/*
 * Shows an about page in a WebView and offers a toolbar phone button that asks for confirmation
 * before calling a fixed number. A private WebViewClient tracks each load. It clears an error flag
 * when a page starts, sets it when an error arrives, and reports success to the base activity's
 * load-result display only if no error was flagged. The toolbar is set up with RELOADABLE, and
 * loadView is the override that starts the load. The lifecycle methods forward pause and resume to
 * the WebView and to analytics page tracking.
 */
package cn.brarodex.brarodex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.widget.CommonDialog;

import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity{

    private String tag = this.getClass().getSimpleName();
    private WebView webView;
    /**
     * Set by onReceivedError and cleared in onPageStarted; onPageFinished still fires after an
     * error, so this flag keeps a failed page from being reported as loaded.
     */
    private boolean isError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar(RELOADABLE);
        setTitle("关于示例科技");
        View rightView = setRightView(R.layout.toolbar_right_default);
        ImageView rightIcon = (ImageView) rightView.findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_phone32);
        TextView rightText = (TextView) rightView.findViewById(R.id.right_text);
        rightText.setText("电话");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigation();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(false);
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
        // The client must be attached before loadView so the first load's callbacks are received.
        webView.setWebViewClient(new AboutWebViewClient());
        loadView();
    }

    private class AboutWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true, so navigation is never
            // handed off to an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset on each page start so an error from an earlier attempt doesn't block the
            // success result of a reload.
            isError = false;
            displayLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isError){
                setLoadResult(true, R.id.webview);
            }
            // The loading indicator is removed whether the load succeeded or failed.
            removeLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            // Failure is shown at once; the later onPageFinished then skips the success call
            // because isError is true.
            setLoadResult(false, R.id.webview);
        }
    }

    @Override
    public void loadView() {
        webView.loadUrl("https://m.clinic.example/about" + "?noHeaderFlag=" + "0" + "&noLocationFlag=" + "0" + "&isAppOpen=" + "1");
    }

    @Override
    public void rightNavigation() {
        confirmCall("010-00000000");
    }

    /**
     * Shows a dialog whose message is the number itself, with one action button. The listener
     * compares the returned label with the same literal placed in bns, so both must change
     * together or calls stop happening.
     */
    private void confirmCall(final String phone){
        String[] bns = new String[1];
        bns[0] = "呼叫";
        CommonDialog.showDialogWithoutTitle(this, phone, "取消", bns, new CommonDialog.OnAlertViewClickListener() {
            @Override
            public void confirm(String s) {
                if (s.equals("呼叫")){
                    call(phone);
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void call(String phone){
        Intent intent = new Intent();
        // ACTION_CALL places the call directly without showing the dialer, which needs the
        // CALL_PHONE permission to be granted.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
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
        // Clears the WebView cache, including disk files because of the true argument, before
        // destroying it; webView must not be touched after destroy.
        webView.clearCache(true);
        webView.destroy();
        System.gc();
    }
}
