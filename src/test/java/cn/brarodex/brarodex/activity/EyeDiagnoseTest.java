/*
 * Runs the eye diagnosis flow: left-eye grid, right-eye grid, result screen, then back to main.
 * Both tests pick positions with tap, which clicks grid cells and checks the selected list against
 * a toggle model, and they read result rows with rows. The first test starts from the empty eye
 * tab's link and checks that the organs reach the stored user, the home recommendations, the eye
 * tab and the latest diagnosis log. The second starts from the more menu and checks that a
 * repeated organ is saved only once.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.DiagnoseLog;
import cn.brarodex.brarodex.model.UserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EyeDiagnoseTest {

    @Test
    public void fromTheLeftEyeToTheResult() {
        long userId = AppHelper.signIn("13730000011").getId();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        main.findViewById(R.id.tab_chati).performClick();
        AppHelper.idle();
        main.findViewById(R.id.tab_eye).performClick();
        AppHelper.idle();
        View eye = ((ViewGroup) main.findViewById(R.id.container)).getChildAt(1);
        View noData = eye.findViewById(R.id.no_data);
        AppHelper.waitFor(noData::isShown);
        TextView hint = noData.findViewById(R.id.hint);
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
        // Main is paused and stopped as if covered by the diagnosis screens, so it can later take
        // the finishing intent and resume.
        mc.pause().stop();

        // 左眼：点1再点1取消，选4、7
        LeftEyeDiagnoseActivity left = AppHelper.next(main, LeftEyeDiagnoseActivity.class);
        // Cells are 0-based and labels 1-based. Tapping 0 twice toggles 1 on and off, and 3 and 6
        // give 4 and 7, which are passed on as the left extra "4,7".
        tap(left, 0, 0, 3, 6);
        left.findViewById(R.id.btn_next).performClick();
        RightEyeDiagnoseActivity right = AppHelper.next(left, RightEyeDiagnoseActivity.class);
        assertEquals("4,7", right.getIntent().getStringExtra("left"));
        tap(right, 3);
        right.findViewById(R.id.btn_commit).performClick();
        AppHelper.waitFor(() -> shadowOf(right).peekNextStartedActivity() != null);

        EyeDiagnoseResultActivity result = AppHelper.next(right, EyeDiagnoseResultActivity.class);
        // Each row yields three texts: organ, position label and number. Left 4 gives 肝 but right
        // 4 gives 胆, so the same position maps to different organs per eye.
        assertEquals(Arrays.asList("肝", "位置 ", "4", "脾", "位置 ", "7", "胆", "位置 ", "4"), rows(result, 3));
        assertEquals("肝,脾,胆", new UserModel().getUserFromLocal().getEyeTagNames());
        result.findViewById(R.id.btn_finish).performClick();
        // The intent started by finish is delivered to the existing main activity, which is then
        // resumed.
        mc.newIntent(shadowOf(result).getNextStartedActivity()).resume();
        AppHelper.waitFor(() -> AppHelper.recommends(main, "养肝护眼小妙招"));
        main.findViewById(R.id.tab_chati).performClick();
        AppHelper.waitFor(() -> AppHelper.texts(eye).contains("胆"));
        // The check was just made, so the elapsed time reads zero minutes.
        assertEquals(Arrays.asList("距上次检查已经0分钟", "肝", "脾", "胆", "重新检查"), AppHelper.texts(eye));
        assertEquals("肝,脾,胆", AppHelper.latestLog(userId).getVisceras());
    }

    @Test
    public void positionsMapToTheirOrgans() {
        long userId = AppHelper.signIn("13730000012").getId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_more).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        AppHelper.idle();
        menu.performItemClick(menu.getChildAt(1), 1, 1);    // 协助眼诊
        LeftEyeDiagnoseActivity left = AppHelper.next(main, LeftEyeDiagnoseActivity.class);
        tap(left, 0, 2, 7);
        left.findViewById(R.id.btn_next).performClick();
        RightEyeDiagnoseActivity right = AppHelper.next(left, RightEyeDiagnoseActivity.class);
        tap(right, 2, 5);
        right.findViewById(R.id.btn_commit).performClick();
        AppHelper.waitFor(() -> shadowOf(right).peekNextStartedActivity() != null);

        EyeDiagnoseResultActivity result = AppHelper.next(right, EyeDiagnoseResultActivity.class);
        // Left 1, 3, 8 and right 3, 6 give five rows. Position 3 is 上焦 in both eyes, so it appears
        // twice here but once in the saved names.
        assertEquals(Arrays.asList("肺", "位置 ", "1", "上焦", "位置 ", "3", "下焦", "位置 ", "8", "上焦", "位置 ", "3", "小肠", "位置 ", "6"),
                rows(result, 5));
        assertEquals("肺,上焦,下焦,小肠", new UserModel().getUserFromLocal().getEyeTagNames());
        DiagnoseLog log = AppHelper.latestLog(userId);
        assertEquals("eyeDiagnose", log.getDiagnoseType());
        assertEquals("肺,上焦,下焦,小肠", log.getVisceras());
    }

    /** 在位置表里依次点这些格子，然后已选列表与所选一致 */
    private static void tap(Activity eye, int... positions) {
        GridView grid = eye.findViewById(R.id.list);
        // All eight cells must be laid out before the clicks can target them by child index.
        AppHelper.waitFor(() -> grid.getChildCount() == 8);
        List<String> chosen = new ArrayList<>();
        for (int p : positions) {
            grid.performItemClick(grid.getChildAt(p), p, p);
            String id = String.valueOf(p + 1);
            // Clicking a chosen cell again removes its label, matching the toggle the selected
            // list is expected to show.
            if (!chosen.remove(id)) {
                chosen.add(id);
            }
        }
        View selected = eye.findViewById(R.id.container);
        AppHelper.waitFor(() -> AppHelper.texts(selected).equals(chosen));
    }

    private static List<String> rows(EyeDiagnoseResultActivity result, int count) {
        ListView list = result.findViewById(R.id.list);
        AppHelper.waitFor(() -> list.getChildCount() == count);
        return AppHelper.texts(list);
    }
}
