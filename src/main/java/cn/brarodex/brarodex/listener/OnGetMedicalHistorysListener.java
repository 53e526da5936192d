/*
 * Callback contract for fetching medical histories, delivering a Page of uploaded records on
 * success or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.UserUploadRecord;

public interface OnGetMedicalHistorysListener {

    void onGetMedicalHistorysSuccess(Page<UserUploadRecord> userUploadRecordPage);

    void onGetMedicalHistorysFailure(HttpExceptionMsg httpExceptionMsg);
}
