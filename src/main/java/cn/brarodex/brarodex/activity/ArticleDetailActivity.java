/*
 * Shows one article in a WebView, with a toolbar that offers share and collect actions. onCreate
 * reads the article from the intent extras, where a UserFavArticle extra replaces it. It then
 * builds the share URL, sets up the WebView and the share dialog, and calls loadView. loadView
 * both asks ArticleModel for the collect status and loads the page, and the reload button wired by
 * the base class calls it again. The listener callbacks update the collect icon and the article's
 * collected flag. The two web clients report page load results to the base class and swap the
 * WebView for a landscape video container while a page plays video full screen.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.Article;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.UserFavArticle;
import cn.brarodex.brarodex.listener.OnCollectArticleListener;
import cn.brarodex.brarodex.listener.OnGetCollectStatusListener;
import cn.brarodex.brarodex.model.ArticleModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.utils.Log;
import cn.brarodex.brarodex.widget.SuccessDialog;
import cn.brarodex.brarodex.widget.Toast;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * The activity implements the three listeners itself, so this instance receives the toolbar clicks
 * and both kinds of ArticleModel callback.
 */
public class ArticleDetailActivity extends BaseActivity
        implements View.OnClickListener, OnGetCollectStatusListener, OnCollectArticleListener {

    /**
     * Application context, used to initialise ShareSDK in initShare.
     */
    private Context context = DoctorApplication.getContext();
    /**
     * Simple class name, passed to MobclickAgent as the page name in both onResume and onPause so
     * the start and end calls match.
     */
    private String tag = getClass().getSimpleName();
    private Article article;
    /**
     * Optional timestamp from the intent; a value of 0 or less leaves the datetime parameter out
     * of both page URLs.
     */
    private long time;
    private ArticleModel articleModel;
    /**
     * URL handed to the share platforms; it carries noHeaderFlag=1, while the URL that loadView
     * opens carries noHeaderFlag=0.
     */
    private String articleUrl;
    private ImageView btnEnshrine;
    private TextView enshrineText;
    private DialogPlus shareDialog;
    private WebView webView;
    /**
     * Set when a load fails and reset when the next load starts, so onPageFinished does not report
     * a failed page as loaded.
     */
    private boolean isError = false;
    /**
     * fullViewVideo holds the video view while a page shows it full screen.
     */
    private FrameLayout fullViewVideo, video_fullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Must follow setContentView because initToolbar looks up the toolbar views; RELOADABLE
        // makes the reload button call loadView.
        initToolbar(RELOADABLE);
        View rightView = setRightView(R.layout.toolbar_right_home);
        ImageView btnShare = (ImageView) rightView.findViewById(R.id.btn_more);
        btnShare.setImageResource(R.drawable.selector_share);
        btnShare.setOnClickListener(this);
        TextView shareText = (TextView) rightView.findViewById(R.id.text_more);
        shareText.setText("分享");
        shareText.setVisibility(View.VISIBLE);
        btnEnshrine = (ImageView) rightView.findViewById(R.id.btn_message);
        // The collect button stays hidden and unclickable until onGetCollectStatusSuccess knows
        // whether the article is already collected.
        btnEnshrine.setVisibility(View.GONE);
        btnEnshrine.setOnClickListener(this);
        btnEnshrine.setClickable(false);
        enshrineText = (TextView) rightView.findViewById(R.id.text_message);
        enshrineText.setText("收藏");

        // One of the article and userFavArticle extras must be present, because the URL built
        // below reads article.getId().
        article = (Article) getIntent().getSerializableExtra("article");
        time = getIntent().getLongExtra("time", 0);
        getIntent().getLongExtra("recommendId",-1);//推荐文章Id
        boolean increase = getIntent().getBooleanExtra("increase", false);
        UserFavArticle userFavArticle = (UserFavArticle) getIntent().getSerializableExtra("userFavArticle");
        // When a favourite is passed, a new Article is rebuilt from its id, title, intro and logo
        // and replaces any article extra.
        if(userFavArticle != null){
            article = new Article();
            article.setId(userFavArticle.getArticleId());
            article.setTitle(userFavArticle.getArticleTitle());
            article.setIntro(userFavArticle.getIntro());
            article.setLogoUrl(userFavArticle.getLogoUrl());
        }
        // Example: id 42 with time 1000 gives a path ending in
        // 42?noFooterFlag=0&noHeaderFlag=1&isAppOpen=1&datetime=1000.
        articleUrl = "http://m.site.example/common/articles/" + article.getId() + "?noFooterFlag=0&noHeaderFlag=1&isAppOpen=1";
        if (time > 0)
            articleUrl += "&datetime=" + time;
        articleModel = new ArticleModel();
        // initViews must run before loadView, which uses webView; initShare relies on article and
        // articleUrl being set above.
        initViews();
        initShare();
        // The read count is increased only when the caller sets the increase extra.
        if(increase == true)
            articleModel.readCountIncrease(article.getId());
        loadView();
    }

    /**
     * Configures the WebView for pages that need JavaScript and disables the cache so every load
     * fetches the page again. It also installs the two clients that drive the loading, failure and
     * fullscreen-video views.
     */
    private void initViews() {
        fullViewVideo = (FrameLayout) findViewById(R.id.video_fullView);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ArticleWebViewClient());
        webView.setWebChromeClient(new ArticleWebChromeClient());

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_more://分享
                shareDialog.show();
                break;
            case R.id.btn_message://收藏
                // The collected flag comes from onGetCollectStatusSuccess or an earlier successful
                // collect, so a repeated tap only shows a toast and sends no second request.
                if(article.isCollected()) {
                    Toast.show("该文章已收藏", Toast.DURATION_SHORT);
                }else{
                    // The progress dialog is closed in both collect callbacks.
                    displayProgressDialog(null);
                    articleModel.collectArticle(article.getId(), this);
                }
                break;
        }
    }

    @Override
    public void onCollectArticleSuccess(Page<UserFavArticle> page) {
        // Marking the article collected here sends later taps to the toast branch.
        article.setCollected(true);
        btnEnshrine.setImageResource(R.drawable.icon_homepage_collect_pre);
        cancelProgressDialog();
        showSuccessDialog();
    }

    @Override
    public void onCollectArticleFailure(HttpExceptionMsg e) {
        HttpExceptionHandler.handle(e);
        cancelProgressDialog();
    }

    /**
     * Runs from onCreate and from the reload button. Each time it refreshes the collect status and
     * reloads the page, using the same optional datetime parameter as articleUrl.
     */
    @Override
    public void loadView() {
        articleModel.getCollectStatus(article.getId(), this);
        webView.loadUrl("http://m.site.example/common/articles/"
                + article.getId()
                + "?noFooterFlag=0&noHeaderFlag=0&isAppOpen=1"
                + (time > 0 ? "&datetime=" + time : ""));
    }

    @Override
    public void onGetCollectStatusSuccess(UserFavArticle userFavArticle) {
        // A null favourite means the article is not collected; in both cases the button only now
        // becomes clickable and visible.
        if(userFavArticle != null){
            article.setCollected(true);
            btnEnshrine.setImageResource(R.drawable.icon_homepage_collect_pre);
            btnEnshrine.setClickable(true);
        }else {
            article.setCollected(false);
            btnEnshrine.setImageResource(R.drawable.icon_homepage_collect_nor);
            btnEnshrine.setClickable(true);
        }
        btnEnshrine.setVisibility(View.VISIBLE);
        enshrineText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetCollectStatusFailure(HttpExceptionMsg e) {
        HttpExceptionHandler.handle(e);
    }

    private void showSuccessDialog(){
        SuccessDialog.showDialog(this,R.drawable.bg_word_collect_success,null);
    }

   private void fullScreen() {
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreen();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            quitFullScreen();
        }
    }

    private String fullScreenByJs(String url) {
        String referer = referParser(url);
        if (referer != null) {
            return "javascript:" +
                    "document.getElementsByClassName('" + referParser(url) + "')[0]" +
                    ".addEventListener('click',function(){" +
                    "local_obj.playing();" +
                    "return false;" +
                    "});";
        }
        return "javascript:";
    }

    /**
     * 根据视频网站返回全屏按钮的类名，未知网站返回null
     */
    private String referParser(String url) {
        if (url.contains("letv")) {
            return "hv_ico_screen";
        }
        if (url.contains("youku")) {
            return "x-zoomin";
        }
        if (url.contains("bilibili")) {
            return "icon-widescreen";
        }
        if (url.contains("qq")) {
            return "tvp_fullscreen_button";
        }

        return null;
    }

    /**
     * Adds the window fullscreen flag while a video is shown full screen.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Undoes setFullScreen by clearing FLAG_FULLSCREEN through the window attributes, and also
     * clears FLAG_LAYOUT_NO_LIMITS.
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Reports each page load to the base class's loading and failure views.
     */
    private class ArticleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("url", url);
            // The previous load's error is cleared before the loading view is shown.
            isError = false;
            displayLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After an error, the failure view set by onReceivedError stays; only the loading view
            // is removed.
            if (!isError)
                setLoadResult(true, R.id.webview);
            removeLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            setLoadResult(false, R.id.webview);
        }

    }

    /**
     * Moves a page's fullscreen video into fullViewVideo and back again.
     */
    private class ArticleWebChromeClient extends WebChromeClient {

        /**
         * Callback kept from the last onShowCustomView, notified when the video leaves full
         * screen.
         */
        CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.e("onShowCustomView", "onShowCustomView-------------");
            customViewCallback = callback;
            // The WebView is hidden and the video view goes into the container. The switch to
            // landscape overrides the portrait lock that BaseActivity sets in onCreate.
            webView.setVisibility(View.GONE);
            fullViewVideo.setVisibility(View.VISIBLE);
            fullViewVideo.addView(view);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreen();
        }

        @Override
        public void onHideCustomView() {
            Log.e("onHideCustomView", "onHideCustomView-------------");
            if(customViewCallback != null){
                // Notifies the WebView that its custom view is no longer shown.
                customViewCallback.onCustomViewHidden();
            }
            fullViewVideo.setVisibility(View.GONE);
            // Emptying the container means the next onShowCustomView adds its view to an empty
            // container.
            fullViewVideo.removeAllViews();
            // Orientation returns to the user's choice, not to the portrait lock from
            // BaseActivity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            quitFullScreen();
            webView.setVisibility(View.VISIBLE);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Builds the share dialog once. Each button fills ShareParams from article and articleUrl and
     * hands them to one platform. A shared ShareActionListener reports the result by toast.
     */
    private void initShare(){
        ShareSDK.initSDK(context);
        final ShareActionListener listener = new ShareActionListener();
        shareDialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_share))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        switch (v.getId()){
                            case R.id.btn_friends:
                                // Moments gets the article title as its title and no text; the
                                // other three platforms use a fixed title and put the article
                                // title in the text.
                                sp.setTitle(article.getTitle());
                                sp.setUrl(articleUrl);
                                sp.setImageUrl(article.getLogoUrl());
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                                wechatMoments.setPlatformActionListener(listener);
                                wechatMoments.share(sp);
                                break;
                            case R.id.btn_wechat:
                                sp.setTitle("疯狂太医");
                                sp.setText(article.getTitle());
                                sp.setUrl(articleUrl);
                                sp.setImageUrl(article.getLogoUrl());
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                wechat.setPlatformActionListener(listener);
                                wechat.share(sp);
                                break;
                            case R.id.btn_sina:
                                sp.setTitle("疯狂太医");
                                sp.setText(article.getTitle());
                                sp.setUrl(articleUrl);
                                sp.setImageUrl(article.getLogoUrl());
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                                weibo.setPlatformActionListener(listener);
                                weibo.share(sp);
                                break;
                            case R.id.btn_qq:
                                sp.setTitle("疯狂太医");
                                sp.setText(article.getTitle());
                                // QQ receives the link through setTitleUrl rather than setUrl.
                                sp.setTitleUrl(articleUrl);
                                sp.setImageUrl(article.getLogoUrl());
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                                qq.setPlatformActionListener(listener);
                                qq.share(sp);
                                break;
                        }
                        // The dialog closes after any click, including one that matches no
                        // platform.
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Shows a toast for success, error or cancel; errors also log their stack trace.
     */
    private class ShareActionListener implements PlatformActionListener{
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Toast.show("分享成功", Toast.DURATION_SHORT);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.e("onError", Log.getStackTraceString(throwable));
            Toast.show("分享失败", Toast.DURATION_SHORT);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.show("取消分享", Toast.DURATION_SHORT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is resumed and paused together with the activity.
        webView.onResume();
        MobclickAgent.onPageStart(tag); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        MobclickAgent.onPageEnd(tag); // 保证onPageEnd在onPause之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the WebView cache, including disk files, before destroying it.
        webView.clearCache(true);
        webView.destroy();
        System.gc();
    }

}
