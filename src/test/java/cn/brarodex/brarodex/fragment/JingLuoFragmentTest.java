/*
 * Robolectric tests for the meridian and acupoint of the current two-hour period of the day. Each
 * test signs in its own user and calls at to shift the default time zone so that the local clock
 * reads a chosen hour and thirty minutes; restoreZone puts the saved zone back after each test.
 * The helpers header and jingLuoTab wait for the home list header or the meridian tab list to fill
 * before a test reads them. The tests check both what is shown and what JingLuoModel has stored.
 */
package cn.brarodex.brarodex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.AcupointActivity;
import cn.brarodex.brarodex.activity.AcupointBigImgActivity;
import cn.brarodex.brarodex.activity.MainActivity;
import cn.brarodex.brarodex.bean.AcupointPushObject;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.JingLuo;
import cn.brarodex.brarodex.listener.OnGetAllJingLuoInfosListener;
import cn.brarodex.brarodex.model.JingLuoModel;
import cn.brarodex.brarodex.utils.TimeUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JingLuoFragmentTest {
    /**
     * This is captured when JUnit builds the test instance, before any at call, so restoreZone
     * always undoes the shift.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void acupointOfTheHourSavedReadAndRotated() {
        AppHelper.signIn("13720000021");
        at(5);	// 卯时：手阳明大肠经
        ListView list = header(Robolectric.buildActivity(MainActivity.class).setup());
        // The stored pick carries the current period string as its token; later the test waits for
        // this token to change to detect the new period.
        AcupointPushObject saved = new JingLuoModel().getAcupointPushObject();
        assertEquals(TimeUtil.getDateAncientHour(), saved.getToken());
        String name = saved.getAcupoint().getName();
        // Either acupoint of the period's meridian may be picked, so the test checks only
        // membership.
        assertTrue(Arrays.asList("合谷", "曲池").contains(name));
        assertEquals(name, AppHelper.texts(list.getChildAt(0)).get(0));
        View mark = list.getChildAt(0).findViewById(R.id.icon_no_read);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // Clicking the header row must clear the unread mark and also open the acupoint page.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(View.INVISIBLE, mark.getVisibility());
        AcupointActivity acupoint = AppHelper.next((MainActivity) list.getContext(), AcupointActivity.class);
        // subList(1, 3) skips the first text on the page and takes the acupoint name and its
        // meridian.
        assertEquals(Arrays.asList(name, "手阳明大肠经"), AppHelper.texts(acupoint.getWindow().getDecorView()).subList(1, 3));
        // 同一时辰再打开首页：显示保存的穴位，仍是已读
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list2 = header(again);
        assertEquals(name, AppHelper.texts(list2.getChildAt(0)).get(0));
        assertEquals(View.INVISIBLE, list2.getChildAt(0).findViewById(R.id.icon_no_read).getVisibility());
        // 到了辰时：换成足阳明胃经的穴位
        at(7);
        // After the clock moves two hours, the activity only gets a pause and a resume. The home
        // page must therefore notice the new period on resume, not only when it is created.
        again.pause().resume();
        // The token ends with the period character, so a token that ends in 辰 shows that the new
        // period's acupoint has been saved.
        AppHelper.waitFor(() -> new JingLuoModel().getAcupointPushObject().getToken().endsWith("辰"));
        AppHelper.settle();
        String next = new JingLuoModel().getAcupointPushObject().getAcupoint().getName();
        assertTrue(Arrays.asList("足三里", "天枢").contains(next));
        assertEquals(next, AppHelper.texts(list2.getChildAt(0)).get(0));
        // A new pick must show as unread again, even though the previous one was read.
        assertEquals(View.VISIBLE, list2.getChildAt(0).findViewById(R.id.icon_no_read).getVisibility());
    }

    @Test
    public void meridianOfEachHour() throws Exception {
        AppHelper.signIn("13720000022");
        // A one-element array lets the anonymous listener pass the list out of its callback.
        List<?>[] all = new List<?>[1];
        new JingLuoModel().getAllJingLuoInfos(new OnGetAllJingLuoInfosListener() {
            @Override
            public void onGetAllJingLuoInfosSuccess(List<JingLuo> jingLuos) {
                all[0] = jingLuos;
            }

            @Override
            public void onGetAllJingLuoInfosFailure(HttpExceptionMsg httpExceptionMsg) {
                // A failed fetch fails the test from inside the callback instead of leaving
                // waitFor to hang.
                throw new AssertionError(httpExceptionMsg.getMessage());
            }
        });
        AppHelper.waitFor(() -> all[0] != null);
        // Each fragment has its own private filterJingLuo. Reflection reaches both, so they can be
        // checked against the same list for every hour.
        Method home = HomeFragment.class.getDeclaredMethod("filterJingLuo", List.class);
        Method tab = JingLuoFragment.class.getDeclaredMethod("filterJingLuo", List.class);
        home.setAccessible(true);
        tab.setAccessible(true);
        String hours = "子丑丑寅寅卯卯辰辰巳巳午午未未申申酉酉戌戌亥亥子";	// 0点到23点所在的时辰
        for (int h = 0; h < 24; h++) {
            at(h);
            // For h = 23 the character is 子, because that period runs from 23:00 to 01:00, so
            // expected is 子时.
            String expected = hours.charAt(h) + "时";
            // Fresh, unattached fragments are enough here because filterJingLuo is invoked
            // directly.
            assertEquals(h + "点", expected, ((JingLuo) home.invoke(new HomeFragment(), all[0])).getName());
            assertEquals(h + "点", expected, ((JingLuo) tab.invoke(new JingLuoFragment(), all[0])).getName());
            // For example, at 7:30 the period string must end with a space followed by 辰.
            assertTrue(h + "点", TimeUtil.getDateAncientHour().endsWith(" " + hours.charAt(h)));
        }
    }

    @Test
    public void jingLuoTabShowsMeridianOfTheHour() {
        AppHelper.signIn("13720000023");
        at(9);	// 巳时：足太阴脾经
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = jingLuoTab(main);
        assertEquals(Arrays.asList("三阴交", "阴陵泉"), AppHelper.texts(list));
        // 服务器没给出本时辰的经络时，页面不变
        for (Fragment chaTi : main.getFragmentManager().getFragments()) {
            // The meridian fragment sits in the child fragment manager of a top-level fragment, so
            // both levels are walked to find it.
            for (Fragment f : chaTi.getChildFragmentManager().getFragments()) {
                if (f instanceof JingLuoFragment) {
                    ((JingLuoFragment) f).onGetAllJingLuoInfosSuccess(Collections.<JingLuo>emptyList());
                }
            }
        }
        // An empty list from the server must leave the two rows unchanged.
        assertEquals(Arrays.asList("三阴交", "阴陵泉"), AppHelper.texts(list));
        // hasController only shows that an image request was attached to the view, not that the
        // image loaded.
        assertTrue(((SimpleDraweeView) main.findViewById(R.id.meridians_img)).hasController());
        assertTrue(((SimpleDraweeView) main.findViewById(R.id.container).findViewById(R.id.img)).hasController());
        list.getChildAt(0).findViewById(R.id.btn).performClick();
        AcupointActivity acupoint = AppHelper.next(main, AcupointActivity.class);
        assertEquals(Arrays.asList("三阴交", "足太阴脾经"), AppHelper.texts(acupoint.getWindow().getDecorView()).subList(1, 3));
    }

    @Test
    public void painRecordedForAcupoint() throws Exception {
        AppHelper.signIn("13720000024");
        at(9);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second row holds 阴陵泉, the acupoint whose details are checked below.
        jingLuoTab(main).getChildAt(1).findViewById(R.id.btn).performClick();
        AcupointActivity page = AppHelper.next(main, AcupointActivity.class);
        // The item at index 4 is the title of the pain statistics for this acupoint.
        assertEquals(Arrays.asList("阴陵泉", "足太阴脾经", "胫骨内侧髁后下方凹陷处，健脾利湿", "阴陵泉痛感统计"),
                AppHelper.texts(page.getWindow().getDecorView()).subList(1, 5));
        // Finishing before any pain level is chosen must only show a warning toast.
        page.findViewById(R.id.btn_finish).performClick();
        AppHelper.waitForToast("请选择痛感");
        page.findViewById(R.id.img).performClick();
        AcupointBigImgActivity big = AppHelper.next(page, AcupointBigImgActivity.class);
        assertEquals("http://127.0.0.1:8089/images/seed/acupoint_14.png", big.getIntent().getStringExtra("imgUrl"));
        assertTrue(((SimpleDraweeView) big.findViewById(R.id.img)).hasController());
        GridView levels = page.findViewById(R.id.list);
        // Grid position 1 must reach the server as painLevel 2, so the stored levels count from 1.
        levels.performItemClick(levels.getChildAt(1), 1, 1);	// 微痛喜按
        page.findViewById(R.id.btn_finish).performClick();
        // The log is read only after the page has closed.
        AppHelper.waitFor(page::isFinishing);
        String logs = AppHelper.call("GET", "diagnoseLogs");
        // The JSON fields must appear in this order with no spaces, or the contains check fails.
        assertTrue(logs, logs.contains("\"acupoint\":\"阴陵泉\",\"painLevel\":2"));
    }

    /** 把默认时区拨到当地时间为 hour 点半 */
    private static void at(int hour) {
        // The offset is the target time of day, hour:30 in UTC, minus the current UTC time of day.
        // Adding a day keeps the value positive, and adding and then subtracting half a day keeps
        // it within ±12h. Example: hour 5 at 10:00 UTC gives 5.5 − 10 + 24 + 12 = 31.5, then 31.5
        // mod 24 = 7.5, and 7.5 − 12 = −4.5h, so the local time is 05:30.
        long day = 86400000L;
        long offset = ((hour * 60 + 30) * 60000L - System.currentTimeMillis() % day + day + day / 2) % day - day / 2;
        // SimpleTimeZone has no daylight saving, so the offset does not change during the test.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "T"));
    }

    /** 等首页列表头显示本时辰的穴位 */
    private static ListView header(ActivityController<MainActivity> main) {
        ListView list = main.get().findViewById(R.id.list);
        // A single header view is the sign that the hour's acupoint row has been added.
        AppHelper.waitFor(() -> list.getHeaderViewsCount() == 1);
        AppHelper.settle();
        return list;
    }

    /** 查体 → 经络，等穴位列出 */
    private static ListView jingLuoTab(MainActivity main) {
        // The meridian tab lies under the chati tab, so that tab is opened first and the main
        // looper is idled before the second click.
        main.findViewById(R.id.tab_chati).performClick();
        AppHelper.idle();
        main.findViewById(R.id.tab_jingluo).performClick();
        View tab = main.findViewById(R.id.container);
        // The list may not exist yet right after the click, so it is checked for null before its
        // rows are counted.
        AppHelper.waitFor(() -> tab.findViewById(R.id.list) != null && ((ListView) tab.findViewById(R.id.list)).getChildCount() > 0);
        return tab.findViewById(R.id.list);
    }
}
