/*
 * Callback contract for fetching body tags, delivering a list of BodyTag or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;

import java.util.List;

public interface OnGetBodyTagsListener {

    void onGetBodyTagsSuccess(List<BodyTag> bodyTags);

    void onGetBodyTagsFailure(HttpExceptionMsg httpExceptionMsg);
}
