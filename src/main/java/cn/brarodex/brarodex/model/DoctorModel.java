/*
 * Sends the doctor endpoints: fetching one doctor, creating an appointment and listing the doctor
 * treatment records. Each method builds API version 1 parameters through HttpModel, which adds the
 * stored access token when present, then issues the request with xUtils. The JSON response is
 * mapped with Gson into a bean or a list for the given listener. Transport and HTTP errors are
 * turned into an HttpExceptionMsg by HttpExceptionParser and routed to the listener's failure
 * method instead.
 */
package cn.brarodex.brarodex.model;

import cn.brarodex.brarodex.bean.Doctor;
import cn.brarodex.brarodex.bean.DoctorOrder;
import cn.brarodex.brarodex.bean.DoctorRecord;
import cn.brarodex.brarodex.listener.OnCreateDoctorOrderListener;
import cn.brarodex.brarodex.listener.OnGetAllDoctorRecordsListener;
import cn.brarodex.brarodex.listener.OnGetDoctorByIdListener;
import cn.brarodex.brarodex.utils.HttpCallback;
import cn.brarodex.brarodex.utils.HttpExceptionParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

public class DoctorModel extends HttpModel {
    private Gson gson = new Gson();

    /**
     * 获取医生
     */
    public void getDoctorById(long doctorId, final OnGetDoctorByIdListener onGetDoctorByIdListener) {
        // The id is appended to the path, so doctor 5 is read from doctors/5.
        RequestParams params = createRequestParams(1, "doctors/" + doctorId);
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Doctor doctor = gson.fromJson(result, Doctor.class);
                onGetDoctorByIdListener.onGetDoctorByIdSuccess(doctor);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetDoctorByIdListener.onGetDoctorByIdFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 预约医生
     */
    public void createOrder(long userId, long doctorId, String patientName, String patientPhone, String patientAge, int patientGender, long orderDate, String halfDay, final OnCreateDoctorOrderListener onCreateDoctorOrderListener) {
        RequestParams params = createRequestParams(1, "doctorOrders");
        // All fields go as string body parameters of the POST; ids and gender pass through
        // String.valueOf, while patientAge and halfDay are sent exactly as the caller gives them,
        // with no checks here.
        params.addBodyParameter("userId", String.valueOf(userId));
        params.addBodyParameter("doctorId", String.valueOf(doctorId));
        params.addBodyParameter("patientName", patientName);
        params.addBodyParameter("patientPhone", patientPhone);
        params.addBodyParameter("patientAge", patientAge);
        params.addBodyParameter("patientGender", String.valueOf(patientGender));
        // orderDate is a long sent in decimal form, so its unit is whatever the caller and the
        // server agree on.
        params.addBodyParameter("orderDate", String.valueOf(orderDate));
        params.addBodyParameter("halfDay", halfDay);
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DoctorOrder doctorOrder = gson.fromJson(result, DoctorOrder.class);
                onCreateDoctorOrderListener.onCreateDoctorOrderSuccess(doctorOrder);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onCreateDoctorOrderListener.onCreateDoctorOrderFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 获取医生诊疗记录
     */
    public void getAllDoctorRecords(final OnGetAllDoctorRecordsListener onGetAllDoctorRecordsListener) {
        RequestParams params = createRequestParams(1, "doctorRecords");
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // TypeToken preserves List<DoctorRecord> for Gson; a JSON null body yields a null
                // list, which is passed on as is.
                List<DoctorRecord> doctorRecords = gson.fromJson(result, new TypeToken<List<DoctorRecord>>() {
                }.getType());
                onGetAllDoctorRecordsListener.onGetAllDoctorRecordsSuccess(doctorRecords);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetAllDoctorRecordsListener.onGetAllDoctorRecordsFailure(HttpExceptionParser.parse(ex));
            }
        });
    }
}
