/*
 * Callback contract for fetching collected articles, delivering a page of favourite articles or an
 * HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.UserFavArticle;

public interface OnGetCollectArticlesListener {

    void onGetCollectArticlesSuccess(Page<UserFavArticle> userFavArticlePage);

    void onGetCollectArticlesFailure(HttpExceptionMsg httpExceptionMsg);
}
