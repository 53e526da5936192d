/*
 * Reads and adds medical history records for a user. Both methods target the medicalHistories path
 * on API version 1, built by HttpModel. A GET with userId and paging returns a Page of
 * UserUploadRecord, and a POST with the record fields returns the created UserUploadRecord. Gson
 * parses each body, and the result or the parsed HttpExceptionMsg goes to the caller's listener.
 */
package cn.brarodex.brarodex.model;

import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.UserUploadRecord;
import cn.brarodex.brarodex.listener.OnAddMedicalHistoryListener;
import cn.brarodex.brarodex.listener.OnGetMedicalHistorysListener;
import cn.brarodex.brarodex.utils.HttpCallback;
import cn.brarodex.brarodex.utils.HttpExceptionParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MedicalHistoryModel extends HttpModel {
    private Gson gson = new Gson();

    /**
     * 获取病历
     */
    public void getMedicalHistorys(long userId, int pageNo, int pageSize, final OnGetMedicalHistorysListener onGetMedicalHistorysListener) {
        RequestParams params = createRequestParams(1, "medicalHistories");
        // userId, pageNo and pageSize travel as strings, e.g. page 2 of size 10 sends "2" and
        // "10".
        params.addBodyParameter("userId", String.valueOf(userId));
        params.addBodyParameter("pageNo", String.valueOf(pageNo));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // TypeToken keeps Page<UserUploadRecord>, so the page's items are parsed as upload
                // records.
                Page<UserUploadRecord> page = gson.fromJson(result, new TypeToken<Page<UserUploadRecord>>() {
                }.getType());
                onGetMedicalHistorysListener.onGetMedicalHistorysSuccess(page);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetMedicalHistorysListener.onGetMedicalHistorysFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 添加病历：图片地址逗号分隔
     */
    public void addMedicalHistory(long userId, String userName, String hospital, String medicalRecordImageUrls, String prescriptionImageUrls, String conclusionImageUrls, String otherImageUrls, String remark, long diagnoseTime, final OnAddMedicalHistoryListener onAddMedicalHistoryListener) {
        RequestParams params = createRequestParams(1, "medicalHistories");
        params.addBodyParameter("userId", String.valueOf(userId));
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("hospital", hospital);
        // Each image group is one string forwarded unchanged, so the four groups stay separate
        // fields on the server.
        params.addBodyParameter("medicalRecordImageUrls", medicalRecordImageUrls);
        params.addBodyParameter("prescriptionImageUrls", prescriptionImageUrls);
        params.addBodyParameter("conclusionImageUrls", conclusionImageUrls);
        params.addBodyParameter("otherImageUrls", otherImageUrls);
        params.addBodyParameter("remark", remark);
        // diagnoseTime is a long sent in decimal form.
        params.addBodyParameter("diagnoseTime", String.valueOf(diagnoseTime));
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UserUploadRecord userUploadRecord = gson.fromJson(result, UserUploadRecord.class);
                onAddMedicalHistoryListener.onAddMedicalHistorySuccess(userUploadRecord);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onAddMedicalHistoryListener.onAddMedicalHistoryFailure(HttpExceptionParser.parse(ex));
            }
        });
    }
}
