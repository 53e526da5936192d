/*
 * Callback contract for the temp password request; success carries no data, failure carries an
 * HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;

public interface OnGetTempPwdsListener {

    void onGetTempPwdsFailure(HttpExceptionMsg httpExceptionMsg);

    void onGetTempPwdsSuccess();
}
