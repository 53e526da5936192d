/*
 * Shows the service agreement page using FAQActivity's WebView setup and loading handling. The
 * parent's onCreate calls loadView, which runs this override, and this title replaces the
 * parent's.
 */
package cn.brarodex.brarodex.activity;

import android.os.Bundle;

/**
 * 服务协议：与常见问题一样显示网页
 */
public class FuwuxieyiActivity extends FAQActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("服务协议");
    }

    @Override
    public void loadView() {
        webView.loadUrl("https://m.clinic.example/agreement" + "?noHeaderFlag=" + "0" + "&noLocationFlag=" + "0" + "&isAppOpen=" + "1");
    }
}
