/*
 * Callback contract for fetching project records, delivering a list of ProjectRecord entries or an
 * HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.ProjectRecord;

import java.util.List;

public interface OnGetAllProjectRecordsListener {
    void onGetAllProjectRecordsSuccess(List<ProjectRecord> projectRecords);

    void onGetAllProjectRecordsFailure(HttpExceptionMsg httpExceptionMsg);
}
