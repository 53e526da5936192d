/*
 * Callback contract for creating an eye diagnosis record, delivering the EyeDiagnoseRecord or an
 * HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.EyeDiagnoseRecord;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;

public interface OnCreateEyeDiagnoseRecordsListener {

    void onCreateEyeDiagnoseRecordsSuccess(EyeDiagnoseRecord eyeDiagnoseRecord);

    void onCreateEyeDiagnoseRecordsFailure(HttpExceptionMsg httpExceptionMsg);
}
