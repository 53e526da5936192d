package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.TongueDiagnoseRecord;

/**
 * Callback contract that TongueFragment implements to receive the latest TongueDiagnoseRecord,
 * possibly null, or an HTTP error.
 */
public interface OnGetTongueDiagnoseRecordListener {

    void onGetTongueDiagnoseRecordSuccess(TongueDiagnoseRecord tongueDiagnoseRecord);

    void onGetTongueDiagnoseRecordFailure(HttpExceptionMsg httpExceptionMsg);
}
