/*
 * Books an appointment for a single project. onCreate reads the project id from the launching
 * intent, and loadView fetches the project to show its name and organization. The patient fields
 * are typed in or picked from DialogPlus wheel and gender dialogs. order checks that all six
 * fields are filled, joins the date and time into a timestamp and sends the booking. On success a
 * dialog is shown, and tapping it or a three-second countdown returns to MainActivity. projectId
 * and orgId carry state from the fetch to the booking, and each stays -1 if its source is missing.
 */
package cn.brarodex.brarodex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Organization;
import cn.brarodex.brarodex.bean.Project;
import cn.brarodex.brarodex.bean.ProjectOrder;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnCreateProjectOrderListener;
import cn.brarodex.brarodex.listener.OnGetProjectByIdListener;
import cn.brarodex.brarodex.model.ProjectModel;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DisplayUtil;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.GenderUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.SuccessDialog;
import cn.brarodex.brarodex.widget.Toast;
import cn.brarodex.brarodex.widget.wheelpicker.core.AbstractWheelPicker;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelDatePicker;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelDayPicker;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelMonthPicker;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelTimePicker;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelYearPicker;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderProjectActivity extends BaseActivity implements OnGetProjectByIdListener, View.OnClickListener, OnCreateProjectOrderListener {

    /**
     * Page name passed to the analytics start and end calls in onResume and onPause.
     */
    private String tag = getClass().getSimpleName();
    /**
     * Application context, not this activity; it is used to build the wheel pickers and to resolve
     * label colors.
     */
    private Context context = DoctorApplication.getContext();

    private InputMethodManager imm;
    private ProjectModel projectModel;
    private UserModel userModel;

    private TextView projectName, name, address, shopPhone, pName, pPhone, pAge, pGender, pDate, pTime;

    /**
     * Stays -1 if the intent extra is missing or non-numeric, and that value is still used to
     * fetch the project.
     */
    private long projectId = -1;
    /**
     * Set only from the fetched project's organization; if the project has none, -1 is sent with
     * the order.
     */
    private long orgId = -1;

    /**
     * Read once from local storage in onCreate; order sends its id as the booking user.
     */
    private User user;

    /**
     * The success dialog, kept in a field so TimeCount can dismiss it when the countdown ends.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before any layout that uses its views is inflated, so this
        // comes before setContentView.
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.activity_order_project);
        initToolbar(RELOADABLE);
        setTitle("预约理疗");

        projectModel = new ProjectModel();
        userModel = new UserModel();

        user = userModel.getUserFromLocal();
        // The id arrives as a string extra. Long.valueOf throws NumberFormatException for both
        // null and non-numeric text, so either case is caught and projectId stays -1.
        String projectIdStr = getIntent().getStringExtra("projectId");
        try {
            projectId = Long.valueOf(projectIdStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Views must be bound before loadView, because the fetch callback writes into them.
        initViews();
        loadView();
    }

    private void initViews() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        projectName = (TextView) findViewById(R.id.project);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        shopPhone = (TextView) findViewById(R.id.shop_phone);

        pName = (TextView) findViewById(R.id.p_name);
        pPhone = (TextView) findViewById(R.id.p_phone);
        pAge = (TextView) findViewById(R.id.p_age);
        pGender = (TextView) findViewById(R.id.p_gender);
        pDate = (TextView) findViewById(R.id.p_date);
        pTime = (TextView) findViewById(R.id.p_time);

        // Each watcher swaps its field's label between a prompt in the hint color and a short
        // title in dark gray, depending on whether the field is empty.
        pName.addTextChangedListener(new InputTextWatcher(R.id.label_name, "请输入就诊人姓名", "就诊人姓名", R.color.hint_color, R.color.text_color_dark_gray));
        pPhone.addTextChangedListener(new InputTextWatcher(R.id.label_phone, "请输入就诊人电话", "就诊人电话", R.color.hint_color, R.color.text_color_dark_gray));
        pAge.addTextChangedListener(new InputTextWatcher(R.id.label_age, "请输入就诊人年龄", "就诊人年龄", R.color.hint_color, R.color.text_color_dark_gray));
        pGender.addTextChangedListener(new InputTextWatcher(R.id.label_gender, "就诊人性别", "就诊人性别", R.color.hint_color, R.color.text_color_dark_gray));
        pDate.addTextChangedListener(new InputTextWatcher(R.id.label_date, "到诊日期", "到诊日期", R.color.hint_color, R.color.text_color_dark_gray));
        pTime.addTextChangedListener(new InputTextWatcher(R.id.label_time, "到诊具体时间", "到诊具体时间", R.color.hint_color, R.color.text_color_dark_gray));

        // Each row is clickable: the text rows focus their field, and the gender, date and time
        // rows open pickers.
        findViewById(R.id.btn_name).setOnClickListener(this);
        findViewById(R.id.btn_phone).setOnClickListener(this);
        findViewById(R.id.btn_age).setOnClickListener(this);
        findViewById(R.id.btn_gender).setOnClickListener(this);
        findViewById(R.id.btn_date).setOnClickListener(this);
        findViewById(R.id.btn_time).setOnClickListener(this);
        findViewById(R.id.btn_order).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_date:
                selectDate();
                break;
            case R.id.btn_order:
                order();
                break;
            case R.id.btn_name:
                pName.requestFocus();
                // Toggles the soft keyboard so the user can type into the field that just got
                // focus.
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
            case R.id.btn_time:
                selectTime();
                break;
        }
    }

    @Override
    public void loadView() {
        displayLoading();
        projectModel.getProjectById(projectId, this);
    }

    @Override
    public void onGetProjectByIdSuccess(Project project) {
        projectName.setText(project.getName());

        Organization org = project.getOrganization();
        // Without an organization, the name, address and phone views keep their layout text and
        // orgId stays -1.
        if (org != null) {
            orgId = org.getId();
            name.setText(org.getName());
            address.setText(org.getAddress());
            shopPhone.setText(org.getPhone());
        }

        setLoadResult(true, R.id.footer, R.id.main);
        removeLoading();
    }

    @Override
    public void onGetProjectByIdFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        setLoadResult(false, R.id.footer, R.id.main);
        removeLoading();
    }

    /**
     * Checks the fields in on-screen order and stops at the first empty one with its own message.
     * Only when all six are filled does it show the progress dialog and send the order. The result
     * arrives in onCreateProjectOrderSuccess or onCreateProjectOrderFailure.
     */
    private void order() {
        if (TextUtils.isEmpty(pName.getText())) {
            Toast.show("请输入就诊人姓名", Toast.DURATION_SHORT);
        } else if (TextUtils.isEmpty(pPhone.getText())) {
            Toast.show("请输入就诊人电话", Toast.DURATION_SHORT);
        } else if (TextUtils.isEmpty(pAge.getText())) {
            Toast.show("请输入就诊人年龄", Toast.DURATION_SHORT);
        } else if (TextUtils.isEmpty(pGender.getText())) {
            Toast.show("请选择就诊人性别", Toast.DURATION_SHORT);
        } else if (TextUtils.isEmpty(pDate.getText())) {
            Toast.show("请选择就诊日期", Toast.DURATION_SHORT);
        } else if (TextUtils.isEmpty(pTime.getText())) {
            Toast.show("请选择到诊时间", Toast.DURATION_SHORT);
        } else {
            displayProgressDialog(null);
            // pDate holds "yyyy/MM/dd" text written by selectDate and pTime holds the time wheel's
            // text, so the two joined by a space must match "yyyy/MM/dd HH:mm". For example, a
            // date text plus " 09:30" parses to that minute's timestamp.
            long mTimeStamp = FormatUtil.parseString2TimeStamp("yyyy/MM/dd HH:mm", pDate.getText().toString() + " " + pTime.getText().toString());
            // Age is sent as the entered text, and gender is converted from the displayed
            // character by GenderUtil.parse.
            projectModel.createOrder(user.getId(), projectId, orgId, pName.getText().toString(), pPhone.getText().toString(), pAge.getText().toString(), GenderUtil.parse(pGender.getText().toString()), mTimeStamp, this);
        }
    }

    @Override
    public void onCreateProjectOrderSuccess(ProjectOrder order) {
        showSuccess();
        cancelProgressDialog();
    }

    @Override
    public void onCreateProjectOrderFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    /**
     * Tapping the dialog navigates at once; otherwise the three-second TimeCount closes it and
     * navigates.
     */
    private void showSuccess() {
        dialog = SuccessDialog.showDialog(OrderProjectActivity.this, R.drawable.bg_word_subscribe_success, new SuccessDialog.OnClickListener() {
            @Override
            public void onclick() {
                orderSuccess();
            }
        });
        new TimeCount(3000, 1000).start();
    }

    private void orderSuccess() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought to the front and the
        // activities above it, including this one, are finished. It then receives the intent
        // through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("orderProject", true);
        startActivity(intent);
    }

    /**
     * Each option writes its character into pGender, whose watcher then updates the gender label;
     * any click in the dialog closes it.
     */
    private void selectGender() {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_select_gender))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.woman:
                                pGender.setText("女");
                                break;
                            case R.id.man:
                                pGender.setText("男");
                                break;
                        }

                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Opens a wheel date picker that starts on today. Confirming accepts today or a later date and
     * writes it to pDate; an earlier date shows an error and keeps the dialog open.
     */
    private void selectDate() {
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_select))
                .create();
        Calendar calendar = Calendar.getInstance();
        // Holds the date last chosen on the wheel. It starts at the current moment, so confirming
        // without scrolling accepts today.
        final Calendar calendarTemp = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added for the picker, which takes a one-based
        // month, and subtracted again below.
        int month = calendar.get(Calendar.MONTH) + 1;
        // When day is 1, the day - 1 below is 0, which the lenient Calendar rolls to the last day
        // of the previous month, so the cutoff still falls at the end of yesterday.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // end of yesterday: any selected date before this is rejected
        calendar.set(year, month - 1, day - 1, 23, 59, 59);
        int padding = DisplayUtil.dip2px(20);
        View holderView = dialog.getHolderView();
        RelativeLayout parent = (RelativeLayout) holderView.findViewById(R.id.parent);
        WheelDatePicker wheelDatePicker = new WheelDatePicker(context);
        wheelDatePicker.setCurrentDate(year, month, day);
        wheelDatePicker.setItemCount(5);
        WheelYearPicker yearPicker = wheelDatePicker.getWheelYearPicker();
        WheelMonthPicker monthPicker = wheelDatePicker.getWheelMonthPicker();
        WheelDayPicker dayPicker = wheelDatePicker.getWheelDayPicker();
        yearPicker.setYearRange(1900, 2100);
        yearPicker.setPadding(padding, 0, padding, 0);
        monthPicker.setPadding(padding, 0, padding, 0);
        dayPicker.setPadding(padding, 0, padding, 0);
        wheelDatePicker.setPadding(0, 0, 0, 0);
        wheelDatePicker.setBackgroundColor(Color.WHITE);
        wheelDatePicker.setTextColor(0xFF666666);
        wheelDatePicker.setCurrentTextColor(0xFF774C22);
        wheelDatePicker.setLabelColor(0xFF333333);
        wheelDatePicker.setTextSize(DisplayUtil.sp2px(26));
        wheelDatePicker.setItemSpace(DisplayUtil.dip2px(15));
        parent.addView(wheelDatePicker);

        holderView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holderView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel dates are parsed at midnight. So today gives today 00:00:00, one second
                // after the cutoff, and passes, while yesterday gives 00:00:00 yesterday, before
                // the cutoff, and is rejected.
                if (calendarTemp.before(calendar)) {
                    Toast.show("请选择正确日期", Toast.DURATION_SHORT);
                } else {
                    pDate.setText(FormatUtil.formatDate("yyyy/MM/dd", calendarTemp.getTime()));
                    dialog.dismiss();
                }
            }
        });
        wheelDatePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {

            }

            @Override
            public void onWheelSelected(int index, String data) {
                try {
                    // The wheel reports the date as year-month-day text, parsed here at local
                    // midnight; if parsing fails, calendarTemp keeps its previous value.
                    Date date = new SimpleDateFormat("yyyy-M-d").parse(data);
                    calendarTemp.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        dialog.show();
    }

    private void selectTime() {
        // Holds the last time the wheel reported, under the key "time". The anonymous listeners
        // below can only capture a final local, so the map lets them share a value that changes.
        final Map<String, String> tmp = new HashMap<>();
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_select))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.woman:
                                pGender.setText("女");
                                break;
                            case R.id.man:
                                pGender.setText("男");
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        // Reuses the same dialog layout as selectDate and adds a time wheel to its parent
        // container.
        View holderView = dialog.getHolderView();
        RelativeLayout parent = (RelativeLayout) holderView.findViewById(R.id.parent);
        WheelTimePicker wheelTimePicker = new WheelTimePicker(context);
        wheelTimePicker.setLabelColor(Color.WHITE);
        wheelTimePicker.setDigitType(2);
        wheelTimePicker.setItemCount(5);
        wheelTimePicker.setPadding(0, 0, 0, 0);
        wheelTimePicker.setBackgroundColor(Color.WHITE);
        wheelTimePicker.setTextColor(0xFF666666);
        wheelTimePicker.setCurrentTextColor(0xFF774C22);
        wheelTimePicker.setTextSize(DisplayUtil.sp2px(26));
        wheelTimePicker.setItemSpace(DisplayUtil.dip2px(15));
        parent.addView(wheelTimePicker);

        holderView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holderView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the last time the wheel reported; the "time" key is present only once the
                // wheel has reported a selection.
                pTime.setText(tmp.get("time"));
                dialog.dismiss();
            }
        });
        wheelTimePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {

            }

            @Override
            public void onWheelSelected(int index, String data) {
                tmp.put("time", data);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the class's simple name; onPause ends it with the same tag.
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    /**
     * Updates one field's label as the user types. The label view is looked up by id in the
     * constructor, so watchers must be created after setContentView.
     */
    private class InputTextWatcher implements TextWatcher {
        private String defText;
        private String activeText;
        private int defColor;
        private int activeColor;
        private TextView textView;

        public InputTextWatcher(int textViewId, String defText, String activeText, int defColor, int activeColor) {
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
            // Runs on every change. An empty field restores the prompt in the default color, and
            // any text shows the title in the active color; both colors are resource ids resolved
            // here.
            if (TextUtils.isEmpty(s)) {
                textView.setText(defText);
                textView.setTextColor(ContextCompat.getColor(context, defColor));
            } else {
                textView.setText(activeText);
                textView.setTextColor(ContextCompat.getColor(context, activeColor));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Three-second fallback started by showSuccess; onTick does nothing, so only onFinish has an
     * effect.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The isShowing check skips dismissing and navigating when the dialog is no longer on
            // screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                orderSuccess();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }
}
