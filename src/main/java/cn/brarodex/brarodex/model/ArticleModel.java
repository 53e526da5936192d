/*
 * Wraps the article endpoints and a small local read log. Each network method builds versioned
 * request parameters through HttpModel, sends them with xUtils, parses the JSON body with one Gson
 * instance and hands the object or the parsed error to the caller's listener. readCountIncrease is
 * the exception and reports nothing back. read and isRead never touch the network: they store and
 * query a per-recommendation flag in the private "ARTICLE" preferences file.
 */
package cn.brarodex.brarodex.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.RecommendArticle;
import cn.brarodex.brarodex.bean.UserFavArticle;
import cn.brarodex.brarodex.listener.OnCollectArticleListener;
import cn.brarodex.brarodex.listener.OnGetCollectArticlesListener;
import cn.brarodex.brarodex.listener.OnGetCollectStatusListener;
import cn.brarodex.brarodex.listener.OnGetRecommendArticlesListener;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpCallback;
import cn.brarodex.brarodex.utils.HttpExceptionParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleModel extends HttpModel {
    /**
     * One Gson instance reused by every callback in this model.
     */
    private Gson gson = new Gson();

    /**
     * 获取推荐文章：按城市、年龄、性别、体质标签、眼诊标签和季节推荐
     */
    public void getRecommendArticles(String city, int age, String gender, String bodyTags, String eyeTags, String season, int pageNo, int pageSize, final OnGetRecommendArticlesListener onGetRecommendArticlesListener) {
        // Every filter is sent as a string parameter; ints go through String.valueOf, so age 35
        // and pageNo 1 become "35" and "1".
        RequestParams params = createRequestParams(1, "recommendArticles");
        params.addBodyParameter("city", city);
        params.addBodyParameter("age", String.valueOf(age));
        params.addBodyParameter("gender", gender);
        params.addBodyParameter("bodyTags", bodyTags);
        params.addBodyParameter("eyeTags", eyeTags);
        params.addBodyParameter("season", season);
        params.addBodyParameter("pageNo", String.valueOf(pageNo));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The anonymous TypeToken subclass keeps the generic Page<RecommendArticle> type
                // at runtime, so Gson builds the page's items with the right class.
                Page<RecommendArticle> page = gson.fromJson(result, new TypeToken<Page<RecommendArticle>>() {
                }.getType());
                onGetRecommendArticlesListener.onGetRecommendArticlesSuccess(page);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetRecommendArticlesListener.onGetRecommendArticlesFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 文章阅读数加一
     */
    public void readCountIncrease(long articleId) {
        // The article id is part of the path, so id 12 targets articles/12/readCount on API
        // version 1.
        RequestParams params = createRequestParams(1, "articles/" + articleId + "/readCount");
        // Sent as a PUT with no body parameters and no listener, so the caller gets no signal
        // whether the count changed.
        x.http().request(HttpMethod.PUT, params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 阅读数只在服务器统计
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 统计失败不影响阅读
            }
        });
    }

    /**
     * 收藏文章
     */
    public void collectArticle(long articleId, final OnCollectArticleListener onCollectArticleListener) {
        RequestParams params = createRequestParams(1, "favArticles");
        params.addBodyParameter("articleId", String.valueOf(articleId));
        // A POST to favArticles adds the favorite, while getCollectArticles uses a GET on the same
        // path to list favorites; only the HTTP method separates the two.
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The POST response is parsed as a page of favorites, not a single entry, and
                // passed on unchanged.
                Page<UserFavArticle> page = gson.fromJson(result, new TypeToken<Page<UserFavArticle>>() {
                }.getType());
                onCollectArticleListener.onCollectArticleSuccess(page);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onCollectArticleListener.onCollectArticleFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 获取文章的收藏状态，未收藏时为null
     */
    public void getCollectStatus(long articleId, final OnGetCollectStatusListener onGetCollectStatusListener) {
        RequestParams params = createRequestParams(1, "favArticles/" + articleId);
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Gson returns null for an empty body or a JSON null, which is how the
                // not-collected case reaches the listener as null.
                UserFavArticle userFavArticle = gson.fromJson(result, UserFavArticle.class);
                onGetCollectStatusListener.onGetCollectStatusSuccess(userFavArticle);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetCollectStatusListener.onGetCollectStatusFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 获取收藏的文章
     */
    public void getCollectArticles(int pageNo, int pageSize, final OnGetCollectArticlesListener onGetCollectArticlesListener) {
        RequestParams params = createRequestParams(1, "favArticles");
        params.addBodyParameter("pageNo", String.valueOf(pageNo));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Page<UserFavArticle> page = gson.fromJson(result, new TypeToken<Page<UserFavArticle>>() {
                }.getType());
                onGetCollectArticlesListener.onGetCollectArticlesSuccess(page);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetCollectArticlesListener.onGetCollectArticlesFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 标记推荐文章已读（本地）
     */
    public void read(long recommendId) {
        // Flags live in the private "ARTICLE" preferences under "read_" plus the id, e.g. id 7
        // uses key "read_7"; the key holds no user id, so all accounts in the app share these
        // flags.
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("ARTICLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("read_" + recommendId, true);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * 推荐文章是否已读（本地）
     */
    public boolean isRead(long recommendId) {
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("ARTICLE", Context.MODE_PRIVATE);
        // Ids never marked as read fall back to false.
        return pref.getBoolean("read_" + recommendId, false);
    }
}
