/*
 * Robolectric tests for the tongue diagnosis flow. The flow goes from camera to photo, upload, a
 * tag comparison grid, a full-screen tag browser, questions per chosen tag, and the result. The
 * result is saved as a log and the user's body tags and then appears on the main screen. Other
 * tests cover the three-tag limit in both the grid and the browser, the rule that every question
 * needs an answer, and a camera that cannot be opened. Results between activities are handed over
 * by hand with receiveResult or newIntent, because the tests drive each activity from its started
 * intent. The helpers fire the preview surface callbacks, answer a question row, build a tag, and
 * read the tag list extra.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.bean.DiagnoseLog;
import cn.brarodex.brarodex.model.UserModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TongueDiagnosisTest {

    @Test
    @Config(qualifiers = "h800dp")  // 舌诊页的两个列表都显示全
    public void fromTheCameraToTheResult() {
        // userId is needed later to fetch this user's latest diagnose log.
        long userId = AppHelper.signIn("13730000001").getId();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        main.findViewById(R.id.tab_chati).performClick();
        AppHelper.idle();
        View noData = main.findViewById(R.id.no_data);
        // An empty tongue history shows the no-data view, and its link opens the camera.
        AppHelper.waitFor(noData::isShown);
        TextView hint = noData.findViewById(R.id.hint);
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
        // The main activity is paused and stopped as it would be under the camera page. It is
        // brought back later through newIntent.
        mc.pause().stop();

        // 拍照：后置0号、前置1号摄像头，打开前置
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        TongueCameraActivity cam = AppHelper.next(main, TongueCameraActivity.class);
        cam.findViewById(R.id.btn_take).performClick();     // 预览还没开始时不拍
        // Opening the camera happens in the surface callback. The opened id 1 shows that the front
        // camera was chosen.
        surfaceCreated(cam);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        cam.findViewById(R.id.btn_take).performClick();
        // The activity's private camera field is read by reflection so that the autofocus callback
        // can be fired on that instance. The picture is taken after focus succeeds.
        Camera camera = ReflectionHelpers.getField(cam, "camera");
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        TonguePicActivity pic = AppHelper.next(cam, TonguePicActivity.class);
        // The photo path comes in the img extra and must be an existing file under brarodex/images
        // in external storage.
        File photo = new File(pic.getIntent().getStringExtra("img"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "brarodex/images"), photo.getParentFile());
        assertTrue(photo.isFile());

        // 使用：上传后回到首页，打开舌诊对比
        pic.findViewById(R.id.btn_use).performClick();
        // Uploading is asynchronous, and the page starts the next activity only after the upload
        // returns.
        AppHelper.waitFor(() -> shadowOf(pic).peekNextStartedActivity() != null);
        // That intent is delivered to the main activity, which then starts the comparison page
        // with the uploaded image URL.
        mc.newIntent(shadowOf(pic).getNextStartedActivity());
        TongueContrastActivity con = AppHelper.next(main, TongueContrastActivity.class);
        String url = con.getIntent().getStringExtra("img");
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/images/"));
        GridView grid = con.findViewById(R.id.body_tags);
        // More than two tag cells must be rendered before cells 0 and 1 are used.
        AppHelper.waitFor(() -> grid.getChildCount() > 2);
        grid.getChildAt(0).findViewById(R.id.checkbox).performClick();    // 平和

        // 点图片浏览，在第二张（气虚）打勾，返回对比页
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TongueImageBrowserActivity browser = AppHelper.next(con, TongueImageBrowserActivity.class);
        ViewPager pager = browser.findViewById(R.id.viewpager);
        ViewGroup dots = browser.findViewById(R.id.indicator);
        assertEquals(9, dots.getChildCount());
        assertTrue(dots.getChildAt(1).isSelected());
        // The page view the pager attached first holds the checkbox for the current tag.
        CheckBox box = pager.getChildAt(0).findViewById(R.id.checkbox);
        assertFalse(box.isChecked());
        box.performClick();
        // The counter shows chosen tags against the limit: two of three after ticking.
        assertEquals("2/3", ((TextView) browser.findViewById(R.id.top_indicator)).getText().toString());
        browser.onBackPressed();
        // The browser's result is passed back by hand, and the comparison page's own counter must
        // take it up.
        shadowOf(con).receiveResult(browser.getIntent(), shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertEquals("2/3", ((TextView) con.findViewById(R.id.indicator)).getText().toString());
        con.findViewById(R.id.btn_next).performClick();

        // 问题：气虚的四题，答 是 否 是 否
        TongueQuestionActivity q = AppHelper.next(con, TongueQuestionActivity.class);
        ExpandableListView list = q.findViewById(R.id.list);
        // Group 0 has no question rows. Group 1 gets four answers alternating yes and no by index
        // parity.
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        for (int i = 0; i < 4; i++) {
            answer(list, 1, i, i % 2 == 0);
        }
        q.findViewById(R.id.btn_finish).performClick();
        // Finishing starts the result page only after a request returns, so the test waits for the
        // start.
        AppHelper.waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);

        // 结论
        TongueResultActivity result = AppHelper.next(q, TongueResultActivity.class);
        ListView tags = result.findViewById(R.id.list);
        AppHelper.waitFor(() -> tags.getChildCount() == 2);
        // Each chosen tag shows as one row of bracketed text, and the local user stores the names
        // comma-joined.
        assertEquals(Arrays.asList("[体态适中，面色红润，精力充沛]", "[元气不足，疲乏气短，自汗]"), AppHelper.texts(tags));
        assertEquals("平和,气虚", new UserModel().getUserFromLocal().getBodyTagNames());
        tags.performItemClick(tags.getChildAt(1), 1, 1);
        // Clicking a result row opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The latest server log must record the diagnosis type, the same tag names, and the
        // uploaded image URL.
        DiagnoseLog log = AppHelper.latestLog(userId);
        assertEquals("tongueDiagnose", log.getDiagnoseType());
        assertEquals("平和,气虚", log.getBodyTagNames());
        assertEquals(url, log.getTongueUrl());

        // 完成：首页显示体质并按新体质推荐文章，舌诊页显示这次的记录
        result.findViewById(R.id.btn_finish).performClick();
        // Finishing hands an intent to the main activity, which must then show both tag views and
        // recommend an article for the new tag.
        mc.newIntent(shadowOf(result).getNextStartedActivity()).resume();
        AppHelper.waitFor(() -> main.findViewById(R.id.bodytag2).isShown());
        assertTrue(main.findViewById(R.id.bodytag).isShown());
        assertEquals("气虚", ((TextView) main.findViewById(R.id.tag2)).getText().toString());
        AppHelper.waitFor(() -> AppHelper.recommends(main, "气虚体质怎么补"));
        main.findViewById(R.id.tab_chati).performClick();
        View tongue = main.findViewById(R.id.container);
        AppHelper.waitFor(() -> AppHelper.texts(tongue).contains("容易出虚汗"));
        // The whole tongue tab is compared in order. The elapsed time is 0 minutes because the
        // record was just made.
        assertEquals(Arrays.asList("距上次检查已经0分钟", "[体态适中，面色红润，精力充沛]", "[元气不足，疲乏气短，自汗]",
                "您符合的症状", "平时容易疲乏", "容易出虚汗", "重新检查"), AppHelper.texts(tongue));
    }

    @Test
    public void threeTagsAtMost() {
        AppHelper.signIn("13730000002");
        TongueContrastActivity con = AppHelper.start(TongueContrastActivity.class,
                new Intent().putExtra("img", "http://127.0.0.1:8089/images/seed/mine.png"));
        GridView grid = con.findViewById(R.id.body_tags);
        // More than four cells must exist because cell 4 is used below.
        AppHelper.waitFor(() -> grid.getChildCount() > 4);
        con.findViewById(R.id.btn_next).performClick();
        AppHelper.waitForToast("您还未选择符合自己的舌象");
        // With nothing chosen, Next toasts and starts nothing.
        assertNull(shadowOf(con).getNextStartedActivity());

        for (int i = 0; i < 4; i++) {
            grid.getChildAt(i).findViewById(R.id.checkbox).performClick();
        }
        AppHelper.waitForToast("最多只能选择3个");
        // The fourth tick is refused with a toast and leaves its box unchecked, so the counter
        // stays at 3 of 3.
        assertFalse(((CheckBox) grid.getChildAt(3).findViewById(R.id.checkbox)).isChecked());
        assertEquals("3/3", ((TextView) con.findViewById(R.id.indicator)).getText().toString());

        // 图片浏览里同样最多3个
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        TongueImageBrowserActivity browser = AppHelper.next(con, TongueImageBrowserActivity.class);
        CheckBox box = ((ViewPager) browser.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.checkbox);
        // The limit is enforced in the browser too: ticking a fifth, unchosen tag is undone.
        box.performClick();
        assertFalse(box.isChecked());
        browser.onBackPressed();
        shadowOf(con).receiveResult(browser.getIntent(), shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        con.findViewById(R.id.btn_next).performClick();
        List<String> chosen = new ArrayList<>();
        for (BodyTag t : bodyTags(AppHelper.next(con, TongueQuestionActivity.class).getIntent())) {
            chosen.add(t.getName());
        }
        // The tags handed on are the first three in grid order.
        assertEquals(Arrays.asList("平和", "气虚", "阳虚"), chosen);
    }

    @Test
    public void everyQuestionMustBeAnswered() {
        AppHelper.signIn("13730000003");
        // Tags are built locally. The first tag's question string splits into two questions at the
        // double semicolon, and the second has one.
        List<BodyTag> tags = Arrays.asList(tag(2, "气虚", "平时容易疲乏;;容易出虚汗"), tag(3, "阳虚", "手脚经常发凉"));
        TongueQuestionActivity q = AppHelper.start(TongueQuestionActivity.class,
                new Intent().putExtra("img", "http://127.0.0.1:8089/images/seed/mine.png").putExtra("bodyTags", (Serializable) tags));
        ExpandableListView list = q.findViewById(R.id.list);
        answer(list, 0, 0, true);
        answer(list, 0, 1, false);
        q.findViewById(R.id.btn_finish).performClick();
        AppHelper.waitForToast("请完成所有题目");
        // Settling makes sure no activity starts late after the toast.
        AppHelper.settle();
        assertNull(shadowOf(q).getNextStartedActivity());

        // Answering the last open question, even with no, is enough to let the page finish.
        answer(list, 1, 0, false);
        q.findViewById(R.id.btn_finish).performClick();
        AppHelper.waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
        assertEquals(2, bodyTags(AppHelper.next(q, TongueResultActivity.class).getIntent()).size());
    }

    // 摄像头被别的应用占用时提示，并关闭拍照页
    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraClosesTheCameraPage() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        TongueCameraActivity cam = Robolectric.buildActivity(TongueCameraActivity.class).setup().get();
        surfaceCreated(cam);
        AppHelper.waitForToast("没有可用的摄像头");
        assertTrue(cam.isFinishing());
    }

    /** 相机打不开：已被别的应用占用 */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // The exception stands for the camera service refusing a connection.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** 预览的画面准备好了，如同系统 */
    private static void surfaceCreated(TongueCameraActivity cam) {
        SurfaceView preview = cam.findViewById(R.id.previewSV);
        // The fake holder keeps the callbacks the activity registered, and calling each one with
        // the real holder mimics the system.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
    }

    /** 点某题的 是 或 否（列表为这一题做的那一行） */
    private static void answer(ExpandableListView list, int group, int child, boolean yes) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Asking the adapter for a fresh child view with no convertView gives a row bound to that
        // question, so the group does not have to be expanded on screen first.
        adapter.getChildView(group, child, false, null, list).findViewById(yes ? R.id.checkbox_yes : R.id.checkbox_no).performClick();
    }

    private static BodyTag tag(long id, String name, String questions) {
        BodyTag t = new BodyTag();
        t.setId(id);
        t.setName(name);
        t.setBodyTagQuestions(questions);
        t.setLogoUrl("");
        return t;
    }

    /**
     * The extra is stored as a serializable List of BodyTag, which needs an unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static List<BodyTag> bodyTags(Intent intent) {
        return (List<BodyTag>) intent.getSerializableExtra("bodyTags");
    }
}
