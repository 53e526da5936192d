/*
 * Callback contract for login, delivering the logged-in User or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.User;

public interface OnLoginListener {
    void onLoginSuccess(User user);

    void onLoginFailure(HttpExceptionMsg httpExceptionMsg);
}
