/*
 * Books an appointment with one doctor. The doctor id, date and half-day come from the launching
 * intent, doctor and hospital details are fetched through DoctorModel, and the user fills in
 * patient name, phone, age and gender. Each input has a watcher that switches its label between a
 * prompt and a caption. The order button checks the fields in order, then sends createOrder with
 * the stored user's id. On success a dialog is shown, and tapping it or a three-second countdown
 * returns to MainActivity with an "orderDoctor" extra. A loading indicator or progress dialog is
 * shown before each request and removed in both its success and failure callbacks.
 */
package cn.brarodex.brarodex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.Doctor;
import cn.brarodex.brarodex.bean.DoctorOrder;
import cn.brarodex.brarodex.bean.Hospital;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnCreateDoctorOrderListener;
import cn.brarodex.brarodex.listener.OnGetDoctorByIdListener;
import cn.brarodex.brarodex.model.DoctorModel;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.GenderUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.SuccessDialog;
import cn.brarodex.brarodex.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;

public class OrderDoctorActivity extends BaseActivity implements View.OnClickListener, OnGetDoctorByIdListener,
        OnCreateDoctorOrderListener {

    private String tag = getClass().getSimpleName();
    /**
     * Application context used by the input watchers to resolve label colors.
     */
    private Context context = DoctorApplication.getContext();

    private UserModel userModel;
    private DoctorModel doctorModel;

    private User user;

    /**
     * Stays -1 when the intent extra is missing or not numeric, and loadView then requests the
     * doctor with that value.
     */
    private long doctorId = -1;

    private InputMethodManager imm;

    private TextView doctorName;
    private TextView doctorLevel;
    private TextView hospitalName;
    private TextView address;
    private TextView hospitalPhone;

    private EditText pName;
    private EditText pPhone;
    private EditText pAge;
    private TextView pGender;
    private TextView pDate;
    private TextView pTime;

    /**
     * Both are shown unchanged in the date and time fields; the date text is later parsed with the
     * pattern "yyyy/MM/dd", so the intent must send it in that slash-separated form.
     */
    private String date;
    private String halfDay;

    /**
     * Shared with TimeCount so the countdown can dismiss the success dialog.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.activity_order_doctor);
        initToolbar(RELOADABLE);
        setTitle("预约医生");

        userModel = new UserModel();
        doctorModel = new DoctorModel();

        user = userModel.getUserFromLocal();

        Intent intent = getIntent();
        String doctorIdStr = intent.getStringExtra("doctorId");
        date = intent.getStringExtra("date");
        halfDay = intent.getStringExtra("halfDay");

        try {
            // Long.valueOf throws NumberFormatException for both a null and a non-numeric string,
            // so both cases leave doctorId at -1.
            doctorId = Long.valueOf(doctorIdStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        initViews();

        loadView();
    }

    private void initViews() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        doctorName = (TextView) findViewById(R.id.doctor_name);
        doctorLevel = (TextView) findViewById(R.id.doctor_level);
        hospitalName = (TextView) findViewById(R.id.hospital_name);
        address = (TextView) findViewById(R.id.address);
        hospitalPhone = (TextView) findViewById(R.id.hospital_phone);

        pName = (EditText) findViewById(R.id.p_name);
        pPhone = (EditText) findViewById(R.id.p_phone);
        pAge = (EditText) findViewById(R.id.p_age);
        pGender = (TextView) findViewById(R.id.p_gender);
        pDate = (TextView) findViewById(R.id.p_date);
        pTime = (TextView) findViewById(R.id.p_time);

        //设置文本监听事件
        pName.addTextChangedListener(new InputTextWatcher(
                R.id.label_name, "请输入就诊人姓名", "就诊人姓名",
                R.color.hint_color, R.color.text_color_dark_gray));
        pPhone.addTextChangedListener(new InputTextWatcher(
                R.id.label_phone, "请输入就诊人电话", "就诊人电话",
                R.color.hint_color, R.color.text_color_dark_gray));
        pAge.addTextChangedListener(new InputTextWatcher(
                R.id.label_age,
                "请输入就诊人年龄", "就诊人年龄",
                R.color.hint_color, R.color.text_color_dark_gray));
        // The gender field is not typed into; its text only changes through selectGender, and this
        // watcher then updates the label.
        pGender.addTextChangedListener(new InputTextWatcher(
                R.id.label_gender, "就诊人性别", "就诊人性别",
                R.color.hint_color, R.color.text_color_dark_gray));

        pDate.setText(date);
        pTime.setText(halfDay);

        findViewById(R.id.btn_name).setOnClickListener(this);
        findViewById(R.id.btn_phone).setOnClickListener(this);
        findViewById(R.id.btn_age).setOnClickListener(this);
        findViewById(R.id.btn_gender).setOnClickListener(this);
        findViewById(R.id.btn_order).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order:
                order();
                break;
            case R.id.btn_name:
                pName.requestFocus();
                // toggleSoftInput flips the keyboard's state, so tapping the same row while the
                // keyboard is open may hide it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.btn_phone:
                pPhone.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.btn_age:
                pAge.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.btn_gender:
                selectGender();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadView() {
        displayLoading();
        // The result comes back through onGetDoctorByIdSuccess or onGetDoctorByIdFailure on this
        // activity.
        doctorModel.getDoctorById(doctorId, this);
    }

    @Override
    public void onGetDoctorByIdSuccess(Doctor doctor) {
        doctorName.setText(doctor.getName());
        doctorLevel.setText(doctor.getLevel());
        Hospital hospital = doctor.getHospital();
        // Without a hospital, the hospital name, address and phone views keep their layout text.
        if (hospital != null) {
            hospitalName.setText(hospital.getName());
            address.setText(hospital.getAddress());
            hospitalPhone.setText(hospital.getTel());
        }

        // The same footer and main ids are passed on success and failure, so both parts of the
        // screen follow one load result.
        setLoadResult(true, R.id.footer, R.id.main);
        removeLoading();
    }

    @Override
    public void onGetDoctorByIdFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        setLoadResult(false, R.id.footer, R.id.main);
        removeLoading();
    }

    private void order() {
        // Fields are checked in form order and only the first empty one gets a toast; date and
        // time are not checked here.
        if (TextUtils.isEmpty(pName.getText())) {
            Toast.show("请输入就诊人姓名", Toast.DURATION_SHORT);
        }
        else if (TextUtils.isEmpty(pPhone.getText())) {
            Toast.show("请输入就诊人电话", Toast.DURATION_SHORT);
        }
        else if (TextUtils.isEmpty(pAge.getText())) {
            Toast.show("请输入就诊人年龄", Toast.DURATION_SHORT);
        }
        else if (TextUtils.isEmpty(pGender.getText())) {
            Toast.show("请选择就诊人性别", Toast.DURATION_SHORT);
        }
        else {
            displayProgressDialog(null);
            // Gender text "女" or "男" is converted by GenderUtil, the date text becomes a
            // timestamp, and the half-day text is sent as shown; the reply comes to
            // onCreateDoctorOrderSuccess or onCreateDoctorOrderFailure.
            doctorModel.createOrder(user.getId(), doctorId, pName.getText().toString(),
                    pPhone.getText().toString(), pAge.getText().toString(),
                    GenderUtil.parse(pGender.getText().toString()),
                    FormatUtil.parseString2TimeStamp("yyyy/MM/dd", pDate.getText().toString()),
                    pTime.getText().toString(), this);
        }
    }

    @Override
    public void onCreateDoctorOrderSuccess(DoctorOrder order) {
        showSuccess();
        cancelProgressDialog();
    }

    @Override
    public void onCreateDoctorOrderFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    private void showSuccess() {
        dialog = SuccessDialog.showDialog(this, R.drawable.bg_word_subscribe_success,
                new SuccessDialog.OnClickListener() {
            @Override
            public void onclick() {
                orderSuccess();
            }
        });
        // 3000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish matters,
        // after about three seconds.
        new TimeCount(3000, 1000).start();
    }

    private void orderSuccess() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought forward
        // and the activities above it, this one included, are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("orderDoctor", true);
        startActivity(intent);
    }

    private void selectGender() {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_select_gender))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Any click inside the dialog content dismisses it, but only the two
                        // gender views change the text.
                        switch (view.getId()) {
                            case R.id.woman:
                                pGender.setText("女");
                                break;
                            case R.id.man:
                                pGender.setText("男");
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Navigation happens only while the dialog is still showing, so a dialog that is
            // already dismissed does not lead to a second navigation here.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                orderSuccess();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Switches a field's label between a prompt and a caption, each with its own color, depending
     * on whether the field is empty.
     */
    private class InputTextWatcher implements TextWatcher {

        private TextView textView;
        private String defText;
        private String activeText;
        private int defColor;
        private int activeColor;

        public InputTextWatcher(int textViewId, String defText, String activeText,
                                int defColor, int activeColor) {
            this.defText = defText;
            this.activeText = activeText;
            this.defColor = defColor;
            this.activeColor = activeColor;
            this.textView = (TextView) findViewById(textViewId);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, typing the first letter of a name changes the label from "请输入就诊人姓名" in
            // the hint color to "就诊人姓名" in dark gray, and deleting every character changes it
            // back.
            if (TextUtils.isEmpty(s)) {
                textView.setText(defText);
                textView.setTextColor(ContextCompat.getColor(context, defColor));
            }
            else {
                textView.setText(activeText);
                textView.setTextColor(ContextCompat.getColor(context, activeColor));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

}
