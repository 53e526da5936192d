/*
 * Callback contract for fetching recommended articles, delivering a Page of RecommendArticle on
 * success or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.RecommendArticle;

public interface OnGetRecommendArticlesListener {

    void onGetRecommendArticlesSuccess(Page<RecommendArticle> recommendArticlePage);

    void onGetRecommendArticlesFailure(HttpExceptionMsg httpExceptionMsg);
}
