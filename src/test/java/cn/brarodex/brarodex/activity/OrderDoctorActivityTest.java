/*
 * Robolectric tests for doctor booking. The first test goes from the main screen through the web
 * page's doctorOrder link into OrderDoctorActivity, fills in the patient, submits, and then reads
 * the server's stored orders to check the saved fields. The second test submits an empty form over
 * and over and expects one validation toast per field, in a fixed order.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;


import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderDoctorActivityTest {

    // 预约医生：页面的doctorOrder链接打开预约页，显示服务器的医生；填写、选性别后预约，订单存到服务器；
    // 点成功框回到主页的“我”，打开医生订单，三秒后不再回一次
    @Test
    public void booksDoctorFromThePage() throws Exception {
        // The access token is kept only for the closing tapSuccess call.
        String token = AppHelper.signIn("13740000005").getAccessToken();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The link carries doctorId=2, a slash-separated date and a percent-encoded halfDay value,
        // and the screen is expected to show these. The helper returns the booking activity that
        // the web activity opens.
        OrderDoctorActivity order = AppHelper.book(main.get(), R.id.btn_order_doctor, WebOrderDoctorActivity.class,
                "doctor://m.clinic-portal.example/app/doctorOrder?doctorId=2&date=2030/01/02&halfDay=%E4%B8%8A%E5%8D%88", OrderDoctorActivity.class);
        // Doctor details load asynchronously, so the name appearing is the signal that loading is
        // done and the containsAll check below is not racing the request.
        AppHelper.waitFor(() -> AppHelper.texts(order.findViewById(R.id.main)).contains("李华"));
        assertTrue(AppHelper.texts(order.findViewById(android.R.id.content)).containsAll(Arrays.asList("副主任医师",
                "上海中医药大学附属龙华医院", "上海市徐汇区宛平南路725号", "021-64385700", "2030/01/02", "上午")));
        ((TextView) order.findViewById(R.id.p_name)).setText("赵六");
        ((TextView) order.findViewById(R.id.p_phone)).setText("13740000005");
        ((TextView) order.findViewById(R.id.p_age)).setText("40");
        // Gender is chosen through the picker that btn_gender opens, not typed. Choosing man is
        // saved as patientGender 1 in the assertion below.
        order.findViewById(R.id.btn_gender).performClick();
        order.findViewById(R.id.man).performClick();
        order.findViewById(R.id.btn_order).performClick();
        // The success dialog's image marks the end of the order request, so the server is only
        // queried after it appears.
        AppHelper.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.success_img) != null);
        String saved = AppHelper.call("GET", "doctorOrders");
        // orderDate is expected as the epoch millis of the date at local midnight, parsed in the
        // default time zone. The fragment also depends on the JSON field order.
        assertTrue(saved, saved.contains("\"doctorId\":2,") && saved.contains("\"patientName\":\"赵六\",\"patientPhone\":\"13740000005\","
                + "\"patientAge\":\"40\",\"patientGender\":1,\"orderDate\":" + new SimpleDateFormat("yyyy/MM/dd").parse("2030/01/02").getTime()
                + ",\"halfDay\":\"上午\""));

        AppHelper.tapSuccess(main, order, "orderDoctor", token, "doctors");
    }

    // 空的姓名、电话、年龄、性别依次提示
    @Test
    public void emptyFieldsToastInOrder() {
        AppHelper.signIn("13740000006");
        // doctorId is passed as a String extra.
        OrderDoctorActivity order = AppHelper.start(OrderDoctorActivity.class, new Intent().putExtra("doctorId", "1"));
        String[] toasts = {"请输入就诊人姓名", "请输入就诊人电话", "请输入就诊人年龄", "请选择就诊人性别"};
        int[] fields = {R.id.p_name, R.id.p_phone, R.id.p_age, R.id.p_gender};
        // On pass i, fields i and later are still empty. The click must toast field i's message,
        // and filling field i then moves the next click on to the following field. This holds only
        // if the activity checks fields in this order and stops at the first empty one. p_gender
        // is set directly, which bypasses the picker.
        for (int i = 0; i < fields.length; i++) {
            order.findViewById(R.id.btn_order).performClick();
            AppHelper.waitForToast(toasts[i]);
            ((TextView) order.findViewById(fields[i])).setText("男");
        }
    }
}
