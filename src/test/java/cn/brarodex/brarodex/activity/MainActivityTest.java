package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabShowsItsFragment() {
        AppHelper.signIn("13700000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(main, HomeFragment.class);
        int[] tabs = {R.id.tab_chati, R.id.tab_discover, R.id.tab_my, R.id.tab_home};
        Class<?>[] fragments = {ChaTiFragment.class, DiscoveryFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppHelper.idle();
            assertShown(main, fragments[i]);
        }
    }

    private static void assertShown(MainActivity main, Class<?> cls) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown.add(f.getClass());
            }
        }
        assertEquals(Collections.<Class<?>>singletonList(cls), shown);
    }
}
