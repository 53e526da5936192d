/*
 * Base activity that locks each subclass to portrait and provides a shared toolbar, progress
 * dialog and load-state views. initToolbar must be called after setContentView, because it looks
 * up the toolbar views that the other toolbar methods use. Its varargs form can also wire the
 * reload button to loadView, which subclasses override. displayLoading, removeLoading and
 * setLoadResult toggle the loading view, the failure view and the given content views, and log
 * instead of throwing when the layout lacks the loading or failure view.
 */
package cn.brarodex.brarodex.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.utils.Log;
import cn.brarodex.brarodex.widget.ProgressDialog;

public class BaseActivity extends AppCompatActivity {

    /**
     * Last dialog shown by displayProgressDialog; cancelProgressDialog and isProgressDialogLoading
     * act on it.
     */
    private ProgressDialog dialog;
    private String TAG = getClass().getName();

    /**
     * Module code accepted by initToolbar(int...) to enable the reload button.
     */
    protected final int RELOADABLE = 1;

    private View toolbar;//Toolbar根View
    private TextView title;//标题
    /**
     * Stub for the right-hand toolbar content; it can be inflated only once.
     */
    private ViewStubCompat right;//主页按钮

    private ImageView leftNavigationIcon;
    private TextView leftNavigationText;
    private View leftNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses start in portrait; any later setRequestedOrientation call in a subclass
        // overrides this.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The layout must already be set, since every lookup here reads the content view. The left
     * navigation gets the back icon and calls leftNavigation on click.
     */
    public void initToolbar(){
        toolbar = findViewById(R.id.toolbar);
        right = (ViewStubCompat)findViewById(R.id.right);
        title = (TextView)findViewById(R.id.title);
        leftNavigationIcon = (ImageView)findViewById(R.id.icon_left);
        leftNavigationText = (TextView)findViewById(R.id.text_left);
        leftNavigation = findViewById(R.id.navigation_left);
        setLeftNavigationIcon(R.drawable.icon_back);
        leftNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftNavigation();
            }
        });
    }

    /**
     *
     * @param modules 1: reload
     */
    public void initToolbar(int... modules){
        // Each module code is applied after the basic setup; unknown codes are ignored.
        initToolbar();
        for(int module : modules){
            switch (module){
                case RELOADABLE://reload
                    deployReload();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     *
     * @param targetId 改变一般状态下的背景色
     */
    public void setToolbarBgColor(int targetId){
        toolbar.setBackgroundColor(ContextCompat.getColor(this, targetId));
    }

    /**
     * 设置返回主页图标
     */
    public void setLeftNavigationIcon(int targetId){
        // A positive resource id sets the icon; zero or a negative id hides it.
        if(targetId > 0){
            leftNavigationIcon.setImageResource(targetId);
        }else {
            leftNavigationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置返回主页标题
     */
    public void setLeftNavigationText(CharSequence text){
        // Empty or null text hides the label.
        if(!TextUtils.isEmpty(text)){
            leftNavigationText.setText(text);
        }else {
            leftNavigationText.setVisibility(View.GONE);
        }

    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }


    /*右控件*/
    public View setRightView(int targetId){
        // A ViewStub replaces itself when inflated. So only one of setRightView,
        // setRightNavigationIcon and setRightNavigationText can run per activity, and a second
        // inflate throws.
        right.setLayoutResource(targetId);
        return right.inflate();
    }

    public void setRightNavigationIcon(int targetId){
        right.setLayoutResource(R.layout.toolbar_right_default);
        View v = right.inflate();
        ((ImageView)v.findViewById(R.id.right_icon)).setImageResource(targetId);
        v.findViewById(R.id.right_text).setVisibility(View.GONE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigation();
            }
        });
    }


    public void setRightNavigationText(String text){
        right.setLayoutResource(R.layout.toolbar_right_default);
        View v = right.inflate();
        v.findViewById(R.id.right_icon).setVisibility(View.GONE);
        ((TextView)v.findViewById(R.id.right_text)).setText(text);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigation();
            }
        });
    }

    public void setRightNavigationTextColor(View root,int sourceId,int colorId){
        // A missing view, or one that is not a TextView, is logged instead of thrown.
        try {
            ((TextView)root.findViewById(sourceId)).setTextColor(colorId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", "not found res " + sourceId);
        }
    }

    /**
     * 返回主页操作
     */
    public void leftNavigation() {
        // Closes the activity; the back key also ends up here.
        finish();
    }

    /**
     * 点击主页图标，是否需要跳到主页,请在需求的activity中重写此方法
     */
    public void rightNavigation() {
    }

    /**
     * 返回键与左侧导航相同
     */
    @Override
    public void onBackPressed() {
        // Overriding leftNavigation in a subclass changes the back key as well.
        leftNavigation();
    }

    //------------------------------ loading ---------------------------------------------

    /**
     * 显示进度条
     */
    public void displayProgressDialog(String msg) {
        // Each call replaces the stored dialog, so cancelProgressDialog closes only the most
        // recent one. The dialog can be cancelled, but not by touching outside it.
        dialog = ProgressDialog.show(this, msg, true, null);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void displayProgressDialog(String msg,boolean cancelable) {
        dialog = ProgressDialog.show(this, msg, cancelable, null);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 取消进度条
     */
    public void cancelProgressDialog() {
        // displayProgressDialog must have been called first, since dialog is set only there.
        dialog.cancel();
    }

    /**
     * 判断进度框是否显示
     */
    public boolean isProgressDialogLoading() {
        return dialog.isShowing();
    }

    /**
     * 显示加载中...
     */
    public void displayLoading() {
        try {
            // In layouts without R.id.loading, findViewById returns null; the resulting exception
            // is caught and logged.
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "not found view <R.id.progress_loading>");
        }
    }

    /**
     * 移除加载中...
     */
    public void removeLoading() {
        try {
            findViewById(R.id.loading).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "not found view <R.id.progress_loading>");
        }
    }

    /**
     * 重新加载部署
     */
    public void deployReload() {
        try {
            // The reload button calls loadView, which does nothing here unless a subclass
            // overrides it.
            findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "not found view <R.id.btn_reload>");
        }
    }

    /**
     * 重新加载
     */
    public void loadView() {

    }

    /**
     * 设置加载结果
     *
     * @param isLoadSuccess
     */
    protected void setLoadResult(boolean isLoadSuccess, int... args) {
        // On success the given views are shown and the failure view hidden; on failure it is the
        // reverse. Example: setLoadResult(false, R.id.webview) hides the WebView and shows
        // load_failure. The given ids must exist, because only the failure-view lookup is guarded.
        if (isLoadSuccess) {
            for(int sourceId : args){
                findViewById(sourceId).setVisibility(View.VISIBLE);
            }
            try {
                findViewById(R.id.load_failure).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "not found view <R.id.reload>");
            }
        } else {
            for(int sourceId : args){
                findViewById(sourceId).setVisibility(View.GONE);
            }
            try {
                findViewById(R.id.load_failure).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "not found view <R.id.reload>");
            }
        }
    }
}
