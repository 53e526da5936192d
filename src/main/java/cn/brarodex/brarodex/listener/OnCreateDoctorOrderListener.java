/*
 * Callback contract for creating a doctor order, delivering the created DoctorOrder or an HTTP
 * error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.DoctorOrder;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;

public interface OnCreateDoctorOrderListener {

    void onCreateDoctorOrderSuccess(DoctorOrder doctorOrder);

    void onCreateDoctorOrderFailure(HttpExceptionMsg httpExceptionMsg);
}
