/*
 * Signs a user in with a mobile number and an SMS code requested through UserModel. Both buttons
 * are enabled only while the number field holds exactly 11 characters. Requesting a code disables
 * the code button; on success a TimeCount counts down on the button text and then re-enables both
 * buttons. Login checks both fields, calls UserModel.login with this activity as the listener,
 * saves the returned User locally on success, then acts on the "action" extra: 0 opens
 * MainActivity and any other value just closes this screen. A non-empty "msg" extra is shown as a
 * toast on open.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnGetTempPwdsListener;
import cn.brarodex.brarodex.listener.OnLoginListener;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnLoginListener, OnGetTempPwdsListener {

    private String tag = getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    private UserModel userModel;
    private EditText mobileNo;
    private EditText password;
    private Button btnLogin, btnCode;
    /**
     * Read from the "action" extra, defaulting to -1, which doAction treats as "only close".
     */
    private int action;
    /**
     * Non-null only while a countdown is running; the number watcher uses this to keep the code
     * button disabled until onFinish clears it.
     */
    private TimeCount timeCount;    //验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(context);
        setContentView(R.layout.activity_login);

        userModel = new UserModel();

        Intent intent = getIntent();
        action = intent.getIntExtra("action", -1);
        String msg = intent.getStringExtra("msg");

        initViews();

        if (!TextUtils.isEmpty(msg)) {
            Toast.show(msg, Toast.DURATION_SHORT);
        }
    }

    private void initViews() {
        mobileNo = (EditText) findViewById(R.id.mobile_no);
        password = (EditText) findViewById(R.id.pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnCode = (Button) findViewById(R.id.btn_code);
        btnLogin.setOnClickListener(this);
        btnCode.setOnClickListener(this);

        findViewById(R.id.btn_protocol).setOnClickListener(this);

        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters enables login, and enables the code button only if no
                // countdown is running. For example, typing the 11th digit during a countdown
                // enables login but leaves the code button off.
                if (s.length() == 11) {
                    setBtnStatus(timeCount == null, true);
                } else {
                    setBtnStatus(false, false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code: // 获取验证码
                userModel.getTempPwds(mobileNo.getText().toString(), this);
                // Disabled at once so repeated taps cannot send more requests while one is
                // pending; the failure callback turns it back on.
                btnCode.setEnabled(false);
                break;
            case R.id.btn_login: // 登录
                login();
                break;
            // 服务协议
            case R.id.btn_protocol:
                startActivity(new Intent(this, FuwuxieyiActivity.class));
                break;
        }
    }

    @Override
    public void onGetTempPwdsSuccess() {
        Toast.show("验证码已发送", Toast.DURATION_SHORT);
        // The countdown lasts 61 seconds with a tick each second, and each tick writes the whole
        // seconds left on the button.
        timeCount = new TimeCount(61000, 1000);
        timeCount.start();
    }

    @Override
    public void onGetTempPwdsFailure(HttpExceptionMsg httpExceptionMsg) {
        Toast.show("获取验证码失败", Toast.DURATION_SHORT);
        btnCode.setEnabled(true);
    }

    // 登录
    private void login() {
        // The number is checked first, so at most one message shows even when both fields are
        // empty.
        if (TextUtils.isEmpty(mobileNo.getText())) {
            Toast.show("请输入手机号", Toast.DURATION_SHORT);
        } else if (TextUtils.isEmpty(password.getText())) {
            Toast.show("请填写验证码", Toast.DURATION_SHORT);
        } else {
            displayProgressDialog("正在登录...");
            userModel.login(mobileNo.getText().toString(), password.getText().toString(), this);
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        // The user is saved before doAction, so it is stored before MainActivity opens or this
        // screen closes.
        userModel.saveUser2Local(user);
        Toast.show("登录成功", Toast.DURATION_SHORT);
        cancelProgressDialog();
        doAction();
    }

    @Override
    public void onLoginFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    /**
     * Applies the enabled or disabled text colour and background to each button. Padding is reset
     * to zero after every background change, because setting a background resource can replace the
     * view's padding with the drawable's.
     */
    private void setBtnStatus(boolean btnCodeEnable, boolean btnLoginEnable) {
        if (btnCodeEnable) {
            btnCode.setEnabled(true);
            btnCode.setTextColor(Color.parseColor("#6f4841"));
            btnCode.setBackgroundResource(R.drawable.selector_btn_code);
        } else {
            btnCode.setEnabled(false);
            btnCode.setTextColor(Color.parseColor("#beaaa7"));
            btnCode.setBackgroundResource(R.drawable.btn_code_nor);
        }

        if (btnLoginEnable) {
            btnLogin.setEnabled(true);
            btnLogin.setBackgroundResource(R.drawable.selector_btn_brown_big);
            btnLogin.setPadding(0, 0, 0, 0);
        } else {
            btnLogin.setEnabled(false);
            btnLogin.setBackgroundResource(R.drawable.btn_unpre);
            btnLogin.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button after the activity is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * 0: 跳转到主界面
     * 其它: 仅关闭自身
     */
    private void doAction() {
        // Action 0 is what MainActivity passes when it redirects to login.
        switch (action) {
            case 0:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, clearing
                // activities above it, and delivers the intent through its onNewIntent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    // 验证码倒计时
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Cleared before setBtnStatus, so later edits to the number can enable the code button
            // again.
            timeCount = null;
            setBtnStatus(true, true);
            btnCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 45500 ms shows "45".
            btnCode.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag); //统计页面
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag); // 在 onPause 之前结束页面统计
        MobclickAgent.onPause(this);
    }

}
