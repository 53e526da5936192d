/*
 * Callback contract for creating a meridian record, delivering the MeridianRecord or an HTTP
 * error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.MeridianRecord;

public interface OnCreateMeridiansListener {

    void onCreateMeridiansSuccess(MeridianRecord meridianRecord);

    void onCreateMeridiansFailure(HttpExceptionMsg httpExceptionMsg);
}
