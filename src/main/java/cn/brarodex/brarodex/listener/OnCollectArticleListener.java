/*
 * Callback contract for collecting an article, delivering a page of favourite articles on success
 * or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.UserFavArticle;

public interface OnCollectArticleListener {

    void onCollectArticleSuccess(Page<UserFavArticle> userFavArticlePage);

    void onCollectArticleFailure(HttpExceptionMsg httpExceptionMsg);
}
