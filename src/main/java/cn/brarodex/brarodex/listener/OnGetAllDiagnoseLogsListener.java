/*
 * Callback contract for fetching diagnosis logs, delivering one Page of DiagnoseLog entries or an
 * HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.DiagnoseLog;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Page;

public interface OnGetAllDiagnoseLogsListener {

    void onGetAllDiagnoseLogsSuccess(Page<DiagnoseLog> page);

    void onGetAllDiagnoseLogsFailure(HttpExceptionMsg httpExceptionMsg);
}
