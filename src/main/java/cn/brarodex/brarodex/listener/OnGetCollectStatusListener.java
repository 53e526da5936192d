/*
 * Callback contract for checking whether an article is collected, delivering one UserFavArticle or
 * an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.UserFavArticle;

public interface OnGetCollectStatusListener {

    void onGetCollectStatusSuccess(UserFavArticle userFavArticle);

    void onGetCollectStatusFailure(HttpExceptionMsg httpExceptionMsg);
}
