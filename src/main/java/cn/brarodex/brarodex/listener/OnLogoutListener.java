/*
 * Callback contract for logout, with a data-free success or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;

public interface OnLogoutListener {

    void onLogoutSuccess();

    void onLogoutFailure(HttpExceptionMsg httpExceptionMsg);
}
