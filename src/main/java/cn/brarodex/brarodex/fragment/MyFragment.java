/*
 * Builds the personal-centre screen: it shows the stored user's name and avatar and routes each
 * menu row to its screen, to a mail composer for feedback, to a cache clear or to logout. The
 * fragment itself listens for every row click and for the logout result. Logout runs through a
 * confirm dialog, a progress dialog and the user model; on success cookies are cleared and the
 * host activity is replaced by the login screen. User details are re-read from local storage on
 * every resume, so edits made elsewhere appear on return.
 */
package cn.brarodex.brarodex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.AboutActivity;
import cn.brarodex.brarodex.activity.FAQActivity;
import cn.brarodex.brarodex.activity.FuwuxieyiActivity;
import cn.brarodex.brarodex.activity.LoginActivity;
import cn.brarodex.brarodex.activity.MyCollectActivity;
import cn.brarodex.brarodex.activity.MyInfoActivity;
import cn.brarodex.brarodex.activity.MyOrderActivity;
import cn.brarodex.brarodex.activity.MyTexuActivity;
import cn.brarodex.brarodex.activity.RecordActivity;
import cn.brarodex.brarodex.activity.UserInfoActivity;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnLogoutListener;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.CleanUtil;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.CommonDialog;
import cn.brarodex.brarodex.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

public class MyFragment extends BaseFragment implements View.OnClickListener, OnLogoutListener {

    private String tag  = getClass().getSimpleName();
    /**
     * Application context, passed to the cache cleaner.
     */
    private Context context = DoctorApplication.getContext();

    private SimpleDraweeView avatar;
    private TextView    name;
    private TextView    btnLink;

    /**
     * Null until the first onResume loads it; updateInfo relies on it being set.
     */
    private User user;
    private UserModel   userModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        setTitle("我的");
        // Created before onResume runs, since onResume reads the stored user through it.
        userModel   = new UserModel();
        // getView returns the root only after onCreateView, so this lookup must run from
        // onViewCreated or later.
        initViews();
    }

    private void initViews() {
        avatar  = (SimpleDraweeView)getView().findViewById(R.id.avatar);
        name    = (TextView)getView().findViewById(R.id.name);
        btnLink = (TextView)getView().findViewById(R.id.btn_link);
        getView().findViewById(R.id.btn_user_info).setOnClickListener(this);
        getView().findViewById(R.id.btn_my_order).setOnClickListener(this);
        getView().findViewById(R.id.btn_my_info).setOnClickListener(this);
        getView().findViewById(R.id.btn_my_texu).setOnClickListener(this);
        getView().findViewById(R.id.btn_about).setOnClickListener(this);
        getView().findViewById(R.id.btn_fuwuxieyi).setOnClickListener(this);
        getView().findViewById(R.id.btn_faq).setOnClickListener(this);
        getView().findViewById(R.id.btn_feedback).setOnClickListener(this);
        getView().findViewById(R.id.btn_clear).setOnClickListener(this);
        getView().findViewById(R.id.btn_logout).setOnClickListener(this);
        getView().findViewById(R.id.btn_my_record).setOnClickListener(this);
        getView().findViewById(R.id.btn_my_collect).setOnClickListener(this);
    }

    //更新用户信息显示
    private void updateInfo() {
        name.setText(user.getName());
        avatar.setImageURI(Uri.parse(user.getAvatarUrl()));
        // The underline flag is added by OR, so other paint flags stay set and repeated resumes
        // change nothing further.
        btnLink.getPaint().setFlags(btnLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with no matching id are ignored.
        switch (v.getId()) {
            case R.id.btn_user_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.btn_my_order:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.btn_my_collect:
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            case R.id.btn_my_record:
                startActivity(new Intent(getActivity(), RecordActivity.class));
                break;
            case R.id.btn_my_info:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.btn_my_texu:
                startActivity(new Intent(getActivity(), MyTexuActivity.class));
                break;
            case R.id.btn_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.btn_fuwuxieyi:
                startActivity(new Intent(getActivity(), FuwuxieyiActivity.class));
                break;
            case R.id.btn_faq:
                startActivity(new Intent(getActivity(), FAQActivity.class));
                break;
            case R.id.btn_feedback:
                // ACTION_SENDTO with a mailto URI targets mail apps only; when none is installed
                // startActivity throws ActivityNotFoundException, which is caught to show a toast
                // instead of crashing.
                Intent  intentFeedback  = new Intent(Intent.ACTION_SENDTO);
                intentFeedback.setData(Uri.parse("mailto:service@mail.example"));
                try {
                    startActivity(intentFeedback);
                } catch (ActivityNotFoundException e) {
                    Toast.show("没有可用的邮件应用", Toast.DURATION_SHORT);
                }
                break;
            case R.id.btn_clear:
                // Clears cached data using the application context, then confirms with a short
                // toast.
                CleanUtil.clearAllCache(context);
                Toast.show("已清理", Toast.DURATION_SHORT);
                break;
            case R.id.btn_logout:
                confirmLogout();
                break;
        }
    }

    //确认是否退出登录弹窗
    private void confirmLogout() {
        // One-button dialog whose confirm callback receives the pressed button's label, compared
        // with the same text to start logout.
        CommonDialog.showDialogWithoutTitle(getActivity(), "确定退出登录？", "取消",
                new String[]{"确定"}, new CommonDialog.OnAlertViewClickListener() {
                    @Override
                    public void confirm(String result) {
                        if (result.equals("确定")) {
                            // Progress is shown before the asynchronous logout; both logout
                            // callbacks dismiss it.
                            displayProgressDialog(null);
                            userModel.logout(MyFragment.this);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    @Override
    public void onLogoutSuccess() {
        // Stored cookies are cleared once the server confirms logout.
        userModel.clearCookies();
        cancelProgressDialog();
        Toast.show("已退出登录", Toast.DURATION_SHORT);
        Intent  intent  = new Intent(getActivity(), LoginActivity.class);
        // Login screen is opened with the extra "action" set to 0.
        intent.putExtra("action", 0);
        startActivity(intent);
        // Finishing the host activity removes it from the back stack, so back does not return to
        // the signed-out screen.
        getActivity().finish();
    }

    @Override
    public void onLogoutFailure(HttpExceptionMsg httpExceptionMsg) {
        // On failure the error goes to the shared handler and the progress dialog closes; the user
        // stays signed in.
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so name and avatar changes made in other screens are shown.
        user    = userModel.getUserFromLocal();
        updateInfo();
        // Analytics page start, paired with the page end in onPause.
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }
}
