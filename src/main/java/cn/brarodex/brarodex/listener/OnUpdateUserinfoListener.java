/*
 * Callback pair for a user-info update: success delivers the resulting User, failure the parsed
 * HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.User;

public interface OnUpdateUserinfoListener {
    void onUpdateUserinfoSuccess(User user);

    void onUpdateUserinfoFailure(HttpExceptionMsg httpExceptionMsg);
}
