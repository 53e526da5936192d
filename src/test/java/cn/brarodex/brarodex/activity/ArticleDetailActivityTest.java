/*
 * Covers article detail pages opened from the home list and from my collections. Tests reach a
 * page through home and open, compare the server's read count with readCount, and seed favourites
 * directly with collect through ArticleModel. They check several behaviours: a first open adds one
 * read and a repeat open does not, collecting switches the icon and a second collect is refused,
 * and each share button fills that platform's share params. They also check that the collections
 * list pages by fifteen and shows new items first after a pull refresh.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.Article;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.RecommendArticle;
import cn.brarodex.brarodex.bean.UserFavArticle;
import cn.brarodex.brarodex.listener.OnCollectArticleListener;
import cn.brarodex.brarodex.model.ArticleModel;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    @Test
    public void articleOpenedCountsReadAndCollects() throws Exception {
        MainActivity main = home("13720000011");
        ListView list = main.findViewById(R.id.list);
        // Position 1 is the first article because home waits for exactly one header view, which
        // sits at position 0.
        Article article = ((RecommendArticle) list.getItemAtPosition(1)).getArticle();
        String count = readCount(article.getId());
        ArticleDetailActivity page = open(main, list);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://m.site.example/common/articles/" + article.getId() + "?"));
        // The read is counted asynchronously, so the test waits for the count to change and then
        // requires a rise of exactly one.
        AppHelper.waitFor(() -> !readCount(article.getId()).equals(count));
        assertEquals(Integer.parseInt(count) + 1, Integer.parseInt(readCount(article.getId())));
        ImageView collect = page.findViewById(R.id.btn_message);
        AppHelper.waitFor(() -> collect.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.icon_homepage_collect_nor, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        // A showing dialog that contains a success image is taken as the collect confirmation.
        AppHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.success_img) != null);
        assertEquals(R.drawable.icon_homepage_collect_pre, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // The server must now hold a favourite for this article; a body of the literal text null
        // would mean none exists.
        assertNotEquals("null", AppHelper.call("GET", "favArticles/" + article.getId()));
        collect.performClick();
        // A second collect must not add a duplicate; the page answers with the already-collected
        // toast.
        AppHelper.waitForToast("该文章已收藏");
        // 再次打开：已读不再加阅读数，显示已收藏
        ArticleDetailActivity again = open(main, list);
        ImageView collected = again.findViewById(R.id.btn_message);
        AppHelper.waitFor(() -> collected.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.icon_homepage_collect_pre, shadowOf(collected.getDrawable()).getCreatedFromResId());
        // Pending work is settled first, so an unchanged count really shows that the second open
        // was not counted.
        AppHelper.settle();
        assertEquals(Integer.parseInt(count) + 1, Integer.parseInt(readCount(article.getId())));
    }

    @Test
    public void shareSheetHandsArticleToEachPlatform() {
        MainActivity main = home("13720000012");
        ListView list = main.findViewById(R.id.list);
        Article article = ((RecommendArticle) list.getItemAtPosition(1)).getArticle();
        ArticleDetailActivity page = open(main, list);
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME};
        int[] buttons = {R.id.btn_wechat, R.id.btn_friends, R.id.btn_sina, R.id.btn_qq};
        // The share sheet is opened anew with btn_more before each platform button is clicked.
        for (int i = 0; i < 4; i++) {
            page.findViewById(R.id.btn_more).performClick();
            page.findViewById(buttons[i]).performClick();
            AppHelper.waitForToast("分享成功");
            AppHelper.settle();
            Map<String, Object> shared = ShareSDK.getPlatform(platforms[i]).getShareParams().toMap();
            // Moments (index 1) carries the title under title and the others under text. QQ (index
            // 3) holds the link under titleUrl instead of url.
            assertEquals(article.getTitle(), shared.get(i == 1 ? "title" : "text"));
            assertEquals(article.getLogoUrl(), shared.get("imageUrl"));
            assertTrue(String.valueOf(shared.get(i == 3 ? "titleUrl" : "url")).contains("/articles/" + article.getId() + "?"));
        }
    }

    @Test
    public void myCollectPagedPulledAndOpened() {
        AppHelper.signIn("13720000013");
        // Sixteen favourites, one more than a first page of fifteen, are created on the server
        // before the screen loads.
        for (long id = 1; id <= 16; id++) {
            collect(id);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        AppHelper.idle();
        main.findViewById(R.id.btn_my_collect).performClick();
        MyCollectActivity mine = AppHelper.next(main, MyCollectActivity.class);
        ListView list = mine.findViewById(R.id.list);
        AppHelper.waitFor(() -> list.getAdapter().getCount() == 15);
        // The list is newest first, so the last collected id, 16, heads it.
        assertEquals(16L, ((UserFavArticle) list.getItemAtPosition(0)).getArticleId());
        AppHelper.lastRowTwice(list);
        list.setSelection(14);
        AppHelper.settle();
        assertEquals(1, list.getFooterViewsCount());
        // The adapter counts footer views, so 17 is the 16 favourites plus the one footer.
        assertEquals(17, list.getAdapter().getCount());
        // 新收藏的在下拉刷新后出现在最前
        collect(17);
        list.setSelection(0);
        AppHelper.waitFor(() -> list.getFirstVisiblePosition() == 0);
        AppHelper.pull((View) list.getParent());
        AppHelper.drag(list, 300, 10);     // 回复前滑动列表
        // A refresh goes back to a first page of fifteen rows, with the new favourite 17 in front.
        AppHelper.waitFor(() -> list.getAdapter().getCount() == 15
                && ((UserFavArticle) list.getItemAtPosition(0)).getArticleId() == 17);
        AppHelper.settle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ArticleDetailActivity page = AppHelper.next(mine, ArticleDetailActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().contains("/articles/17?"));
        ImageView collected = page.findViewById(R.id.btn_message);
        AppHelper.waitFor(() -> collected.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.icon_homepage_collect_pre, shadowOf(collected.getDrawable()).getCreatedFromResId());
    }

    private static MainActivity home(String mobile) {
        AppHelper.signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        // Home is ready once it has rows beyond its single header view.
        AppHelper.waitFor(() -> list.getCount() > 1 && list.getHeaderViewsCount() == 1);
        AppHelper.settle();
        return main;
    }

    /** 点首页的第一篇文章，打开文章页 */
    private static ArticleDetailActivity open(MainActivity main, ListView list) {
        list.performItemClick(list.getChildAt(1), 1, 0);
        return AppHelper.next(main, ArticleDetailActivity.class);
    }

    private static void collect(long articleId) {
        // A one-element array lets the anonymous listener set a flag that the waiting lambda can
        // read, because captured locals must be effectively final.
        boolean[] done = {false};
        new ArticleModel().collectArticle(articleId, new OnCollectArticleListener() {
            @Override
            public void onCollectArticleSuccess(Page<UserFavArticle> page) {
                done[0] = true;
            }

            @Override
            public void onCollectArticleFailure(HttpExceptionMsg e) {
                // A failed collect throws an AssertionError instead of setting the flag.
                throw new AssertionError(e.getMessage());
            }
        });
        AppHelper.waitFor(() -> done[0]);
    }

    private static String readCount(long articleId) throws Exception {
        // Extracts the digits of readCount from the article JSON. If the field is missing,
        // replaceAll returns the whole body unchanged and the later parseInt fails.
        return AppHelper.call("GET", "articles/" + articleId).replaceAll(".*\"readCount\":(\\d+).*", "$1");
    }
}
