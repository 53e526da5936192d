/*
 * Callback contract for fetching an eye diagnosis record, delivering one EyeDiagnoseRecord or an
 * HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.EyeDiagnoseRecord;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;

public interface OnGetEyeDiagnoseRecordsListener {

    void onGetEyeDiagnoseRecordsSuccess(EyeDiagnoseRecord eyeDiagnoseRecord);

    void onGetEyeDiagnoseRecordsFailure(HttpExceptionMsg httpExceptionMsg);
}
