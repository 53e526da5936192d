/*
 * Robolectric tests for the record screen's four tabs. The tab helper clicks a tab, runs pending
 * work, and returns the view of whichever fragment is visible. Records are created through the
 * server API before or during a test, and the assertions read the rendered list texts. Autognosis
 * and hospital lists load 15 rows per page and add a footer once all rows are in. They reload when
 * the tab or the activity is shown again. Detail screens are reached by item clicks and checked
 * field by field.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /** Taps a tab of 档案 and answers the view of the fragment it shows. */
    static View tab(Activity record, int id) {
        record.findViewById(id).performClick();
        // Idling lets the fragment transaction for the tab run, so the visible fragment and its
        // view exist before they are searched.
        AppHelper.idle();
        // The first visible fragment is returned. If none is visible the test fails.
        for (Fragment f : record.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    // 自诊：无记录时只显示无数据提示，其链接打开添加病历；有记录时新的在前：经络的穴位和痛感文字、眼诊的脏腑、舌诊的三个标签
    @Test
    public void autognosisListsLogsNewestFirst() {
        AppHelper.signIn("13740000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        AppHelper.idle();
        main.findViewById(R.id.btn_my_record).performClick();
        RecordActivity record = AppHelper.next(main, RecordActivity.class);
        View noData = record.findViewById(R.id.no_data);
        // The list loads asynchronously, and the no-data view becomes visible only after an empty
        // result arrives.
        AppHelper.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, record.findViewById(R.id.list).getVisibility());
        TextView hint = (TextView) noData.findViewById(R.id.hint);
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
        AppHelper.next(record, AddMedicalHistoryActivity.class);

        // Records are posted after the page is open in the order tongue, eye, meridian, so the
        // meridian record is the newest.
        AppHelper.call("POST", "tongueDiagnoseRecords", "userTongueImageUrl", "http://127.0.0.1:8089/images/seed/t.png",
                "bodyTagIds", "2,3", "havePingHe", "true");
        AppHelper.call("POST", "eyeDiagnoseRecords", "leftPositions", "1,4", "rightPositions", "");
        AppHelper.call("POST", "meridianRecords", "meridianId", "1", "acupointId", "1", "painLevel", "3");
        // Leaving the autognosis tab and coming back makes it reload and pick up the new records.
        tab(record, R.id.tab_project);
        View logs = tab(record, R.id.tab_autognosis).findViewById(R.id.list);
        // Waiting for a label from the oldest record ensures the whole list has rendered.
        AppHelper.waitFor(() -> AppHelper.texts(logs).contains("阳虚"));
        List<String> shown = AppHelper.texts(logs);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("痛感级别 中痛喜按", "肺", "肝", "平和", "气虚")));
        // The meridian acupoint comes before the eye organs, and the eye organs come before the
        // tongue tags, which proves newest-first order.
        assertTrue(shown.toString(), shown.indexOf("风池") < shown.indexOf("肺") && shown.indexOf("肝") < shown.indexOf("平和"));
        assertEquals(View.GONE, noData.getVisibility());
    }

    // 自诊：最后一行连着显示两次也只加载一次下一页，全部加载后不再加载；切到别的栏目再回来时重新加载
    @Test
    public void autognosisPagesOnceAndReloadsWhenShownAgain() {
        AppHelper.signIn("13740000005");
        // 16 records is one more than a page: the first load shows 15 and the next page adds 1.
        for (int i = 0; i < 16; i++) {
            AppHelper.call("POST", "meridianRecords", "meridianId", "1", "acupointId", "1", "painLevel", "3");
        }
        RecordActivity record = AppHelper.start(RecordActivity.class, new Intent());
        ListView list = (ListView) record.findViewById(R.id.list);
        AppHelper.waitFor(() -> list.getCount() == 15);
        // Showing the last row twice must request the next page only once. 17 is the 16 rows plus
        // the single footer.
        AppHelper.lastRowTwice(list);
        AppHelper.settle();
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(17, list.getCount());
        // Once everything is loaded, reaching the end again must not start loading.
        AppHelper.lastRowTwice(list);
        assertEquals(View.GONE, record.findViewById(R.id.loading).getVisibility());
        tab(record, R.id.tab_project);
        record.findViewById(R.id.tab_autognosis).performClick();
        // Running pending transactions shows the tab at once, so the drag happens while the reload
        // is still in flight.
        record.getFragmentManager().executePendingTransactions();
        AppHelper.drag(list, 300, 10);     // 回复前滑动列表
        // After the reload only the first page of 15 is shown again, with no footer.
        AppHelper.waitFor(() -> list.getCount() == 15);
    }

    // 项目：记录打开详情，按项目类型归入各栏，并显示专家结论；医生：记录的基本信息和处方
    @Test
    public void projectAndDoctorRecords() {
        // This test relies on records the server already has for this user, with one project
        // record and at least one doctor record.
        AppHelper.signIn("13800138000");
        RecordActivity record = AppHelper.start(RecordActivity.class, new Intent());
        ListView projects = (ListView) tab(record, R.id.tab_project).findViewById(R.id.list);
        AppHelper.waitFor(() -> projects.getChildCount() == 1);
        projects.performItemClick(projects.getChildAt(0), 0, 0);
        ProjectRecordDetailActivity detail = AppHelper.next(record, ProjectRecordDetailActivity.class);
        // ids and want are paired by index: each detail field must show the text at the same
        // position.
        int[] ids = {R.id.zangfu, R.id.jingluo, R.id.jinguguanqiao, R.id.qiti, R.id.pifu, R.id.wang, R.id.zhuanjiafangan};
        String[] want = {"脾胃：艾灸中脘、神阙", "足阳明胃经：按揉足三里", "腰背：推拿放松", "气血：温和灸关元", "腹部：热敷", "面色少华",
                "艾灸中脘、足三里，配合腹部推拿"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(want[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
        }

        View doctors = tab(record, R.id.tab_doctor).findViewById(R.id.list);
        AppHelper.waitFor(() -> AppHelper.texts(doctors).contains("脾胃气虚证"));
        List<String> shown = AppHelper.texts(doctors);
        // Each prescription line shows herb, dose, frequency, count and price, with lines joined
        // by newlines.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("陈静", "舌淡苔白", "脉细弱", "慢性胃炎，功能性消化不良", "脾胃气虚证",
                "党参  10g  每日1剂  ×7  ¥8.40\n白术  12g  每日1剂  ×7  ¥8.40\n茯苓  15g  每日1剂  ×7  ¥8.40")));
    }

    // 医院：每页15条，滑到底加载下一页（只加载一次）并显示没有更多；打开病历详情，点第一张图从第一张浏览；回到列表时重新加载
    @Test
    public void hospitalPagesAndOpensHistory() {
        AppHelper.signIn("13740000002");
        String url = "http://127.0.0.1:8089/images/seed/";
        // Only the last posted history gets a different name, so seeing it at row 0 proves
        // newest-first order. Each history has three comma-separated image URLs.
        for (int i = 1; i <= 16; i++) {
            AppHelper.call("POST", "medicalHistories", "userName", i == 16 ? "张三" : "病人" + i, "hospital", "协和医院",
                    "diagnoseTime", "1700049600000", "remark", "复查", "medicalRecordImageUrls", url + "a.png," + url + "b.png," + url + "c.png");
        }
        // The controller is kept so the activity can be paused and resumed at the end.
        ActivityController<RecordActivity> rc = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup();
        RecordActivity record = rc.get();
        ListView list = (ListView) tab(record, R.id.tab_hospital).findViewById(R.id.list);
        AppHelper.settle();
        assertEquals(15, list.getCount());
        AppHelper.lastRowTwice(list);
        // Selecting row 14 reaches the end a third time and must not load again. 17 is the 16 rows
        // plus the footer.
        list.setSelection(14);
        AppHelper.settle();
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(17, list.getCount());    // 16条和“没有更多”
        list.performItemClick(list.getChildAt(0), 0, 0);
        MedicalHistoryDetailActivity detail = AppHelper.next(record, MedicalHistoryDetailActivity.class);
        // The posted diagnoseTime millis must be shown as a formatted day.
        assertTrue(AppHelper.texts(detail.findViewById(android.R.id.content)).containsAll(Arrays.asList("张三", "协和医院", "2023-11-15", "复查")));
        // The third image view is visible because three image URLs were posted.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_history3).getVisibility());
        detail.findViewById(R.id.img_history1).performClick();
        ImageBrowseActivity browse = AppHelper.next(detail, ImageBrowseActivity.class);
        // Opening from the first image starts the browser at 1 of 3.
        assertEquals("1/3", ((TextView) browse.findViewById(R.id.top_indicator)).getText().toString());
        // Resuming the activity triggers a reload, and dragging before the reply checks that the
        // reload still replaces the list.
        rc.pause().resume();
        AppHelper.drag(list, 10, 300);     // 回复前往回滑
        AppHelper.waitFor(() -> list.getCount() == 15);
    }
}
