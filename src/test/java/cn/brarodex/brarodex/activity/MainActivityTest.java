/*
 * Checks how the main and record screens manage their tab fragments. One test clicks each tab and
 * uses assertShown to require exactly one visible fragment of the expected class. One recreates
 * screens through recreated and checks that no duplicate fragments appear. One detaches and
 * reattaches the ChaTi child pages and checks that their refresh broadcasts are received only
 * while the pages are attached. chaTi finds the ChaTi fragment for the last two tests.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.fragment.AutognosisFragment;
import cn.brarodex.brarodex.fragment.ChaTiFragment;
import cn.brarodex.brarodex.fragment.DiscoveryFragment;
import cn.brarodex.brarodex.fragment.HomeFragment;
import cn.brarodex.brarodex.fragment.MyFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabShowsItsFragment() {
        AppHelper.signIn("13700000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(main, HomeFragment.class);
        // The loop ends on the home tab, so switching back to home is checked too.
        int[] tabs = {R.id.tab_chati, R.id.tab_discover, R.id.tab_my, R.id.tab_home};
        Class<?>[] fragments = {ChaTiFragment.class, DiscoveryFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppHelper.idle();
            assertShown(main, fragments[i]);
        }
    }

    // 重建（如旋转屏幕）后每个栏目只有一个页面：主页、查体的各页、档案
    @Test
    public void recreatedScreensKeepOnePagePerTab() {
        AppHelper.signIn("13700000002");
        // ChaTi was chosen before recreation, yet home is visible afterwards. A count of two means
        // home and ChaTi, with neither added twice.
        Activity main = recreated(Robolectric.buildActivity(MainActivity.class).setup(), R.id.tab_chati);
        assertShown(main, HomeFragment.class);
        assertEquals(2, main.getFragmentManager().getFragments().size());
        // Only one child page exists inside ChaTi after recreation, so restored pages are not
        // stacked on new ones.
        assertEquals(1, chaTi(main).getChildFragmentManager().getFragments().size());
        Activity record = recreated(Robolectric.buildActivity(RecordActivity.class, new Intent()).setup(), R.id.tab_hospital);
        assertShown(record, AutognosisFragment.class);
        assertEquals(2, record.getFragmentManager().getFragments().size());
    }

    /** Shows the tab, then recreates the screen as a rotation would. */
    private static Activity recreated(ActivityController<? extends Activity> screen, int tab) {
        screen.get().findViewById(tab).performClick();
        AppHelper.idle();
        // recreate destroys and rebuilds the activity with its saved state, as a configuration
        // change does.
        screen.recreate();
        AppHelper.idle();
        return screen.get();
    }

    // 查体的舌诊、眼诊页：视图销毁后不再响应刷新，视图重建后照常响应
    @Test
    public void chaTiPagesRefreshOnlyWithTheirView() {
        AppHelper.signIn("13700000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_chati).performClick();
        AppHelper.idle();
        main.findViewById(R.id.tab_eye).performClick();
        AppHelper.settle();
        FragmentManager fm = chaTi(main).getChildFragmentManager();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(main);
        List<Fragment> pages = new ArrayList<>(fm.getFragments());
        for (Fragment f : pages) {
            // commitNow applies each detach at once, so the broadcasts below see the detached
            // state.
            fm.beginTransaction().detach(f).commitNow();
        }
        // sendBroadcast returns false when no receiver matches, which shows both pages stopped
        // listening once their views were gone.
        assertFalse(lbm.sendBroadcast(new Intent("refresh_tongue")));
        assertFalse(lbm.sendBroadcast(new Intent("refresh_eye")));
        AppHelper.settle();
        for (Fragment f : pages) {
            fm.beginTransaction().attach(f).commitNow();
        }
        // True means at least one receiver took the action again after the pages were reattached.
        assertTrue(lbm.sendBroadcast(new Intent("refresh_tongue")));
        assertTrue(lbm.sendBroadcast(new Intent("refresh_eye")));
        AppHelper.settle();
    }

    private static Fragment chaTi(Activity main) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof ChaTiFragment) {
                return f;
            }
        }
        throw new AssertionError("no 查体");
    }

    private static void assertShown(Activity main, Class<?> cls) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown.add(f.getClass());
            }
        }
        // Comparing with a one-item list fails both when the wrong fragment shows and when more
        // than one fragment is visible.
        assertEquals(Collections.<Class<?>>singletonList(cls), shown);
    }
}
