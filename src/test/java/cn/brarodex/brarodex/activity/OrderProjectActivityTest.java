/*
 * Robolectric tests for booking a therapy project. The main test follows the web page's
 * projectOrder link into OrderProjectActivity and fills the patient fields. It then drives the
 * date wheel dialog, first with a past date that must be rejected and then with the same day next
 * year, and sets the time wheels. It submits and checks the order on the server. The wheel helper
 * opens one dialog and returns its content view, and it waits for the previous dialog to go first.
 * The second test checks the six empty-field toasts in order.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.widget.wheelpicker.core.AbstractWheelPicker;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelDatePicker;


import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderProjectActivityTest {

    // 预约理疗：页面的projectOrder链接打开预约页，显示服务器的项目和机构；日期滚轮选过去的日子提示请选择正确日期，
    // 选明年今天和时间滚轮的9:30后预约，订单存到服务器；点成功框回到主页的“我”，打开项目订单，三秒后不再回一次
    @Test
    public void booksProjectFromThePage() throws Exception {
        String token = AppHelper.signIn("13740000007").getAccessToken();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OrderProjectActivity order = AppHelper.book(main.get(), R.id.btn_order_project, WebOrderProjectActivity.class,
                "doctor://m.clinic-portal.example/app/projectOrder?projectId=3", OrderProjectActivity.class);
        // The project name appearing means the asynchronous load has finished before the
        // organisation fields are asserted.
        AppHelper.waitFor(() -> AppHelper.texts(order.findViewById(R.id.main)).contains("拔罐刮痧"));
        assertTrue(AppHelper.texts(order.findViewById(R.id.main)).containsAll(Arrays.asList("东城中医理疗馆", "北京市东城区东四北大街107号", "010-64001234")));
        ((TextView) order.findViewById(R.id.p_name)).setText("钱七");
        ((TextView) order.findViewById(R.id.p_phone)).setText("13740000007");
        ((TextView) order.findViewById(R.id.p_age)).setText("35");
        order.findViewById(R.id.btn_gender).performClick();
        // Choosing woman is later expected on the server as patientGender 2.
        order.findViewById(R.id.woman).performClick();

        // The date dialog's root child is the curved date wheel, so the year can be set directly
        // without scrolling.
        WheelDatePicker date = (WheelDatePicker) wheel(order, R.id.btn_date);
        Calendar day = Calendar.getInstance();
        // Only the year is changed, so the picked date is today's month and day one year back,
        // which lies in the past.
        date.getWheelYearPicker().setCurrentYear(day.get(Calendar.YEAR) - 1);
        // Confirming a past date must produce the toast below rather than accept the date.
        order.findViewById(R.id.btn_sure).performClick();
        AppHelper.waitForToast("请选择正确日期");
        // day becomes the same date next year. It is the accepted choice and is reused to build
        // the expected text.
        day.add(Calendar.YEAR, 1);
        date.getWheelYearPicker().setCurrentYear(day.get(Calendar.YEAR));
        order.findViewById(R.id.btn_sure).performClick();
        // In the time dialog's container, children 0 and 2 are set as the hour and the minute.
        // Item indexes 9 and 30 are expected to give 09:30.
        ViewGroup time = (ViewGroup) wheel(order, R.id.btn_time);
        ((AbstractWheelPicker) time.getChildAt(0)).setItemIndex(9);
        ((AbstractWheelPicker) time.getChildAt(2)).setItemIndex(30);
        order.findViewById(R.id.btn_sure).performClick();
        // The expected text is next year's date as yyyy/MM/dd followed by the fixed 09:30,
        // matching how p_date and p_time are shown.
        String when = new SimpleDateFormat("yyyy/MM/dd").format(day.getTime()) + " 09:30";
        assertEquals(when, ((TextView) order.findViewById(R.id.p_date)).getText() + " " + ((TextView) order.findViewById(R.id.p_time)).getText());
        order.findViewById(R.id.btn_order).performClick();
        AppHelper.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.success_img) != null);
        String saved = AppHelper.call("GET", "projectOrders");
        // orderTime is the local-time millis of that same string, and the project is expected to
        // carry orgId 1. The match depends on the JSON field order.
        assertTrue(saved, saved.contains("\"projectId\":3,\"orgId\":1,\"patientName\":\"钱七\",\"patientPhone\":\"13740000007\",\"patientAge\":\"35\","
                + "\"patientGender\":2,\"orderTime\":" + new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(when).getTime()));

        AppHelper.tapSuccess(main, order, "orderProject", token, "projects");
    }

    /** Opens a wheel dialog once the dialog before it has gone (DialogPlus shows one at a time), and answers its wheel. */
    private static Object wheel(Activity order, int button) {
        // Settling first lets the previous dialog finish dismissing, since a new one would not
        // show while it remains.
        AppHelper.settle();
        order.findViewById(button).performClick();
        // The dialog content is looked up from the activity under R.id.parent, and callers cast it
        // to the wheel type they expect.
        return ((ViewGroup) order.findViewById(R.id.parent)).getChildAt(0);
    }

    // 空的姓名、电话、年龄、性别、日期、时间依次提示
    @Test
    public void emptyFieldsToastInOrder() {
        AppHelper.signIn("13740000008");
        // projectId is passed as a String extra.
        OrderProjectActivity order = AppHelper.start(OrderProjectActivity.class, new Intent().putExtra("projectId", "1"));
        String[] toasts = {"请输入就诊人姓名", "请输入就诊人电话", "请输入就诊人年龄", "请选择就诊人性别", "请选择就诊日期", "请选择到诊时间"};
        int[] fields = {R.id.p_name, R.id.p_phone, R.id.p_age, R.id.p_gender, R.id.p_date, R.id.p_time};
        // Same pattern as the doctor form: each click while field i is the first empty one must
        // toast its message. The field is then filled with "1", set directly on the date and time
        // views so the wheel dialogs are skipped.
        for (int i = 0; i < fields.length; i++) {
            order.findViewById(R.id.btn_order).performClick();
            AppHelper.waitForToast(toasts[i]);
            ((TextView) order.findViewById(fields[i])).setText("1");
        }
    }
}
