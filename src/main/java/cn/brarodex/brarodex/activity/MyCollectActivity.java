/*
 * Lists the user's favorited articles in a paged, pull-to-refresh ListView. loadView requests page
 * pageNo through ArticleModel, and this activity receives the result as the listener. A success
 * appends the items, advances pageNo and stores totalCount. The adapter asks for the next page
 * when the last row is drawn, and the loading flag blocks duplicate requests. A "no more" footer
 * shows once the loaded count equals the total. Refresh clears the list and restarts at page 1,
 * and tapping a row opens ArticleDetailActivity with that favorite.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.UserFavArticle;
import cn.brarodex.brarodex.listener.OnGetCollectArticlesListener;
import cn.brarodex.brarodex.model.ArticleModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnGetCollectArticlesListener, AdapterView.OnItemClickListener {

    /**
     * Umeng page name, shared by the onPageStart and onPageEnd calls.
     */
    private String tag = getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    private SwipeRefreshLayout swipeRefreshLayout;
    private View noMore;

    private ListView list;
    private ArticlesAdapter adapter;

    /**
     * Backing list read directly by the adapter and by onItemClick; each success appends to it,
     * and only onRefresh clears it.
     */
    private List<UserFavArticle> userFavArticles = new ArrayList<>();

    /**
     * pageNo is the next page to request, starting at 1 and advanced only after a non-empty page
     * arrives.
     */
    private final int pageSize = 15;
    private int pageNo = 1;
    /**
     * Total favorites reported by the last non-empty page; it stays 0 until one arrives and is not
     * reset on refresh.
     */
    private int totalCount;
    /**
     * Set as each request is scheduled and cleared in both callbacks, so getView never queues a
     * second page while one is in flight.
     */
    private boolean loading;    //正在加载

    private ArticleModel articleModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(getApplicationContext());

        setContentView(R.layout.activity_my_collect);

        initToolbar();
        setTitle("我的收藏");

        articleModel = new ArticleModel();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.brown);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Footer inflated once and later added or removed, depending on whether every favorite has
        // been loaded.
        noMore = View.inflate(context, R.layout.footer_no_more, null);

        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter = new ArticlesAdapter());
        list.setOnItemClickListener(this);

        loadView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position indexes userFavArticles directly. The footer is added as non-selectable, so
        // it never reaches this handler.
        UserFavArticle userFavArticle = userFavArticles.get(position);
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userFavArticle", userFavArticle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void loadView() {
        // The flag is raised before the 200 ms delay, so rows drawn during the wait cannot start
        // another load.
        loading = true;
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                // The fetch uses pageNo as it stands when the delayed task runs, and its result
                // returns through the two callbacks below.
                articleModel.getCollectArticles(pageNo, pageSize, MyCollectActivity.this);
            }
        }, 200);
    }

    @Override
    public void onRefresh() {
        // The list is emptied and the adapter notified before pageNo is reset, so no stale rows
        // stay on screen while page 1 loads.
        userFavArticles.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        loadView();
    }

    @Override
    public void onGetCollectArticlesSuccess(Page<UserFavArticle> userFavArticlePage) {
        loading = false;
        // A null or empty page leaves pageNo, totalCount and the list unchanged, so the next load
        // requests the same page.
        if (userFavArticlePage != null) {
            if (userFavArticlePage.getItems() != null && userFavArticlePage.getItems().size() > 0) {
                userFavArticles.addAll(userFavArticlePage.getItems());
                totalCount = userFavArticlePage.getTotalCount();
                pageNo++;
                adapter.notifyDataSetChanged();
            }
        }
        // Example with total 20: after page one, 15 is not equal to 20, so any footer is removed.
        // Page two brings 5 more, and 20 equals 20, so the footer is added once. A totalCount of 0
        // never shows it.
        if (totalCount != 0 && userFavArticles.size() == totalCount) {
            if (list.getFooterViewsCount() == 0) {
                list.addFooterView(noMore, null, false);
                list.setFooterDividersEnabled(false);
            }
        } else if (list.getFooterViewsCount() > 0) {
            list.removeFooterView(noMore);
        }

        // The spinner is hidden 400 ms after the response arrives.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 400);
    }

    @Override
    public void onGetCollectArticlesFailure(HttpExceptionMsg error) {
        loading = false;
        // Errors go to HttpExceptionHandler, and pageNo is kept, so a later load retries the same
        // page.
        HttpExceptionHandler.handle(error);

        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 400);
    }

    private class ArticlesAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ArticlesAdapter() {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return userFavArticles.size();
        }

        @Override
        public Object getItem(int position) {
            return userFavArticles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Infinite-scroll trigger. Example: 15 loaded out of 20, and drawing row 14 while idle
            // calls loadView, which fetches page 2.
            if (position == userFavArticles.size() - 1 && !loading && userFavArticles.size() < totalCount) {
                loadView();
            }

            UserFavArticle userFavArticle = userFavArticles.get(position);
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag; only new rows inflate the
            // layout and look up child views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_my_collect, null);
                holder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
                holder.noRead = convertView.findViewById(R.id.icon_no_read);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.intro = (TextView) convertView.findViewById(R.id.intro);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.img.setImageURI(Uri.parse(userFavArticle.getLogoUrl()));
            // Creation time is shown without zero padding on month and day, plus a 24-hour time.
            holder.time.setText(FormatUtil.formatDate("yyyy-M-d HH:mm", userFavArticle.getCreateTime()));
            holder.title.setText(userFavArticle.getArticleTitle());
            holder.intro.setText(userFavArticle.getIntro());

            return convertView;
        }

        private class ViewHolder {
            public SimpleDraweeView img;
            public View noRead;
            public TextView time, title, intro;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }
}
