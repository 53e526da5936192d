/*
 * Callback contract reporting either the uploaded record created by adding a medical history, or
 * the HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.UserUploadRecord;

public interface OnAddMedicalHistoryListener {

    void onAddMedicalHistorySuccess(UserUploadRecord userUploadRecord);

    void onAddMedicalHistoryFailure(HttpExceptionMsg httpExceptionMsg);
}
