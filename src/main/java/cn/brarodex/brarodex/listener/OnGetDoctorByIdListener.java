/*
 * Callback contract for loading one doctor, delivering the Doctor or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.Doctor;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;

public interface OnGetDoctorByIdListener {

    void onGetDoctorByIdSuccess(Doctor doctor);

    void onGetDoctorByIdFailure(HttpExceptionMsg httpExceptionMsg);
}
