package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.fragment.MyFragment;


import java.text.SimpleDateFormat;
import java.time.Duration;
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
        String token = AppHelper.signIn("13740000005").getAccessToken();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_discover).performClick();
        AppHelper.idle();
        main.get().findViewById(R.id.btn_order_doctor).performClick();
        WebOrderDoctorActivity page = AppHelper.next(main.get(), WebOrderDoctorActivity.class);
        AppHelper.follow(page, "doctor://m.clinic-portal.example/app/doctorOrder?doctorId=2&date=2030/01/02&halfDay=%E4%B8%8A%E5%8D%88");
        OrderDoctorActivity order = AppHelper.next(page, OrderDoctorActivity.class);
        AppHelper.waitFor(() -> AppHelper.texts(order.findViewById(R.id.main)).contains("李华"));
        assertTrue(AppHelper.texts(order.findViewById(android.R.id.content)).containsAll(Arrays.asList("副主任医师",
                "上海中医药大学附属龙华医院", "上海市徐汇区宛平南路725号", "021-64385700", "2030/01/02", "上午")));
        ((TextView) order.findViewById(R.id.p_name)).setText("赵六");
        ((TextView) order.findViewById(R.id.p_phone)).setText("13740000005");
        ((TextView) order.findViewById(R.id.p_age)).setText("40");
        order.findViewById(R.id.btn_gender).performClick();
        order.findViewById(R.id.man).performClick();
        order.findViewById(R.id.btn_order).performClick();
        AppHelper.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.success_img) != null);
        String saved = AppHelper.call("GET", "doctorOrders");
        assertTrue(saved, saved.contains("\"doctorId\":2,") && saved.contains("\"patientName\":\"赵六\",\"patientPhone\":\"13740000005\","
                + "\"patientAge\":\"40\",\"patientGender\":1,\"orderDate\":" + new SimpleDateFormat("yyyy/MM/dd").parse("2030/01/02").getTime()
                + ",\"halfDay\":\"上午\""));

        ShadowDialog.getLatestDialog().findViewById(R.id.success_img).performClick();
        Intent back = shadowOf(order).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("orderDoctor", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(order).getNextStartedActivity());
        main.newIntent(back);
        AppHelper.idle();
        for (Fragment f : main.get().getFragmentManager().getFragments()) {
            assertEquals(f instanceof MyFragment, f.isVisible());
        }
        MyOrderActivity orders = AppHelper.next(main.get(), MyOrderActivity.class);
        assertTrue(((WebView) orders.findViewById(R.id.webview)).getUrl().endsWith("Authorization=" + token
                + "&isAppOpen=1&noHeaderFlag=1&noLocationFlag=0&orderType=doctors"));
    }

    // 空的姓名、电话、年龄、性别依次提示
    @Test
    public void emptyFieldsToastInOrder() {
        AppHelper.signIn("13740000006");
        OrderDoctorActivity order = AppHelper.start(OrderDoctorActivity.class, new Intent().putExtra("doctorId", "1"));
        String[] toasts = {"请输入就诊人姓名", "请输入就诊人电话", "请输入就诊人年龄", "请选择就诊人性别"};
        int[] fields = {R.id.p_name, R.id.p_phone, R.id.p_age, R.id.p_gender};
        for (int i = 0; i < fields.length; i++) {
            order.findViewById(R.id.btn_order).performClick();
            AppHelper.waitForToast(toasts[i]);
            ((TextView) order.findViewById(fields[i])).setText("男");
        }
    }
}
