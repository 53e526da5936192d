/*
 * Callback contract for creating a tongue order, delivering a TongueDiagnoseRecord on success or
 * an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.TongueDiagnoseRecord;

public interface OnCreateTongueOrderListener {

    void onCreateTongueOrderSuccess(TongueDiagnoseRecord tongueDiagnoseRecord);

    void onCreateTongueOrderFailure(HttpExceptionMsg httpExceptionMsg);
}
