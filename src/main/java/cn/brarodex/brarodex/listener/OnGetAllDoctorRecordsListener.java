/*
 * Callback contract for fetching doctor records, delivering a list of DoctorRecord or an HTTP
 * error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.DoctorRecord;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;

import java.util.List;

public interface OnGetAllDoctorRecordsListener {
    void onGetAllDoctorRecordsSuccess(List<DoctorRecord> doctorRecords);

    void onGetAllDoctorRecordsFailure(HttpExceptionMsg httpExceptionMsg);
}
