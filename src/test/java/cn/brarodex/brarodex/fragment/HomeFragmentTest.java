package cn.brarodex.brarodex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.CityListActivity;
import cn.brarodex.brarodex.activity.MainActivity;
import cn.brarodex.brarodex.bean.Poi;
import cn.brarodex.brarodex.bean.RecommendArticle;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void articlesPagedPulledAndMarkedRead() {
        ListView list = home("13720000001").get().findViewById(R.id.list);
        // The first page holds 15 articles and shows no footer yet.
        assertEquals(0, list.getFooterViewsCount());
        // Child 0 is the header with the acupoint of the hour, so child 1 is the first article.
        View mark = list.getChildAt(1).findViewById(R.id.icon_no_read);
        assertEquals(View.VISIBLE, mark.getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 0);
        // The mark is cleared asynchronously after the click, hence the wait.
        AppHelper.waitFor(() -> mark.getVisibility() == View.GONE);
        // 最后一行出现时加载下一页（连着显示两次也只加载一次），全部显示后出现“没有更多”
        AppHelper.lastRowTwice(list);
        list.setSelection(list.getCount() - 1);
        AppHelper.settle();
        // The second page adds a single article, giving 16 rows, and the footer appears.
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(16, rows(list));
        list.setSelection(list.getCount() - 2);	// 脚不可选，选最后一篇
        AppHelper.waitFor(() -> AppHelper.texts(list).contains("没有更多"));
        AppHelper.settle();
        // 下拉刷新从第一页重新加载，已读的仍是已读
        list.setSelection(0);
        AppHelper.waitFor(() -> list.getFirstVisiblePosition() == 0);
        // The pull gesture goes to the list's parent, the view that handles refreshing.
        AppHelper.pull(((View) list.getParent()));
        // A refresh replaces the 16 rows with the 15 of the first page and removes the footer.
        AppHelper.waitFor(() -> rows(list) == 15 && list.getFooterViewsCount() == 0);
        AppHelper.settle();
        // Adapter positions count the header, so 1 is the article opened earlier and 2 is one
        // never opened.
        assertEquals(View.GONE, mark(list, 1));
        assertEquals(View.VISIBLE, mark(list, 2));
    }

    @Test
    public void recommendationFollowsTags() {
        ActivityController<MainActivity> main = home("13720000002");
        ListView list = main.get().findViewById(R.id.list);
        assertTrue(titles(list).contains("北京雾霾天护肺指南"));
        assertFalse(titles(list).contains("气虚体质怎么补"));
        // 舌诊、眼诊得出标签后首页按新标签重新加载
        new UserModel().saveBodyTags("气虚");
        new UserModel().saveEyeTags("肝");
        ((DoctorApplication) DoctorApplication.getContext()).reloadHomeArticles = true;
        main.pause().resume();
        AppHelper.drag(list, 300, 10);     // 回复前滑动列表
        AppHelper.waitFor(() -> titles(list).contains("气虚体质怎么补"));
        assertTrue(titles(list).contains("养肝护眼小妙招"));
        // An article for a tag that was not saved stays out.
        assertFalse(titles(list).contains("阳虚怕冷的调养"));
    }

    @Test
    public void chosenCityShownSavedAndReloaded() {
        MainActivity main = home("13720000003").get();
        TextView city = main.findViewById(R.id.text_left);
        assertEquals("北京市", city.getText().toString());
        main.findViewById(R.id.navigation_left).performClick();
        // Peeked rather than taken, so the same request can be handed back to receiveResult below.
        Intent request = shadowOf(main).peekNextStartedActivity();
        CityListActivity cities = AppHelper.next(main, CityListActivity.class);
        AppHelper.waitFor(() -> AppHelper.texts(cities.getWindow().getDecorView()).contains("天津市"));
        assertEquals(Arrays.asList("北京市", "上海市", "广州市", "深圳市", "杭州市", "成都市"), items(cities.findViewById(R.id.hot_cities)));
        assertEquals(Arrays.asList("天津市", "重庆市", "南京市", "武汉市", "西安市", "长沙市", "沈阳市", "昆明市"), items(cities.findViewById(R.id.areas)));
        assertEquals("北京市", ((TextView) cities.findViewById(R.id.current_city)).getText().toString());
        GridView hot = cities.findViewById(R.id.hot_cities);
        // Position 1 of the hot cities is 上海市.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        ListView list = main.findViewById(R.id.list);
        // Robolectric does not deliver activity results by itself, so the result is passed back
        // here.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        AppHelper.drag(list, 300, 10);     // 回复前滑动列表
        assertEquals("上海市", city.getText().toString());
        assertEquals("上海市", new UserModel().getCity());
        AppHelper.waitFor(() -> titles(list).contains("上海梅雨季祛湿"));
        AppHelper.settle();
        assertFalse(titles(list).contains("北京雾霾天护肺指南"));
        // The new city's first page replaces the old list entirely: 15 rows, none of them from
        // 北京市.
        assertEquals(15, rows(list));
    }

    @Test
    public void locationFixSavedErrorOnlyLogged() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setCity("上海市");
        main.onLocationChanged(fix);
        AMapLocation failed = new AMapLocation("lbs");
        // A nonzero error code marks a failed fix; its city must not replace the saved position,
        // and the failure is only logged under AmapError.
        failed.setErrorCode(12);
        failed.setCity("广州市");
        main.onLocationChanged(failed);
        Poi poi = new UserModel().getPoi();
        assertEquals("31.23 121.47 上海市", poi.getLatitude() + " " + poi.getLongitude() + " " + poi.getCity());
        assertFalse(ShadowLog.getLogsForTag("AmapError").isEmpty());
    }

    /** 登录后打开首页，等推荐文章的第一页和本时辰的穴位显示出来 */
    private static ActivityController<MainActivity> home(String mobile) {
        AppHelper.signIn(mobile);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = main.get().findViewById(R.id.list);
        // Ready once the first page of 15 articles and the one-row header are both shown.
        AppHelper.waitFor(() -> rows(list) == 15 && list.getHeaderViewsCount() == 1);
        AppHelper.idle();
        return main;
    }

    private static int mark(ListView list, int position) {
        // A fresh row from the adapter, with no recycled view, shows the stored read state.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.icon_no_read).getVisibility();
    }

    private static int rows(ListView list) {
        return titles(list).size();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (Object o : items(list)) {
            titles.add(((RecommendArticle) o).getArticle().getTitle());
        }
        return titles;
    }

    /** 列表的数据项（不含头尾） */
    private static List<Object> items(AdapterView<?> view) {
        // Header and footer items are skipped only because they are null; one added with data
        // would be counted here and would break the cast in titles.
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItem(i) != null) {
                items.add(view.getAdapter().getItem(i));
            }
        }
        return items;
    }
}
