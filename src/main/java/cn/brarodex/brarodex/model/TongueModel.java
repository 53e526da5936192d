/*
 * Sends the tongue diagnosis endpoints: all body-type tags, the latest diagnosis, and creating a
 * new one. Each method builds API version 1 parameters through HttpModel, uses xUtils for the
 * request and Gson for the body. The caller's listener receives a bean, a list, or a parsed
 * HttpExceptionMsg. Creating a record and reading the latest one both yield a
 * TongueDiagnoseRecord.
 */
package cn.brarodex.brarodex.model;

import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.bean.TongueDiagnoseRecord;
import cn.brarodex.brarodex.listener.OnCreateTongueOrderListener;
import cn.brarodex.brarodex.listener.OnGetBodyTagsListener;
import cn.brarodex.brarodex.listener.OnGetTongueDiagnoseRecordListener;
import cn.brarodex.brarodex.utils.HttpCallback;
import cn.brarodex.brarodex.utils.HttpExceptionParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

public class TongueModel extends HttpModel {
    private Gson gson = new Gson();

    /**
     * 获取所有体质标签
     */
    public void getBodyTags(final OnGetBodyTagsListener onGetBodyTagsListener) {
        RequestParams params = createRequestParams(1, "bodyTags");
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // TypeToken keeps List<BodyTag>, so Gson builds each element as a BodyTag.
                List<BodyTag> bodyTags = gson.fromJson(result, new TypeToken<List<BodyTag>>() {
                }.getType());
                onGetBodyTagsListener.onGetBodyTagsSuccess(bodyTags);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetBodyTagsListener.onGetBodyTagsFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 获取最近一次舌诊记录，没有时为null
     */
    public void getTongueDiagnoseRecord(final OnGetTongueDiagnoseRecordListener onGetTongueDiagnoseRecordListener) {
        // The fixed sub-path latest returns a single record; an empty body or JSON null parses to
        // null.
        RequestParams params = createRequestParams(1, "tongueDiagnoseRecords/latest");
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TongueDiagnoseRecord tongueDiagnoseRecord = gson.fromJson(result, TongueDiagnoseRecord.class);
                onGetTongueDiagnoseRecordListener.onGetTongueDiagnoseRecordSuccess(tongueDiagnoseRecord);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetTongueDiagnoseRecordListener.onGetTongueDiagnoseRecordFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 创建舌诊单：舌头照片、所选标签（不含平和）、各标签回答是的问题、是否选了平和
     */
    public void createOrder(String imgUrl, String bodyTagIds, String userSelectQuestions, boolean havePingHe, final OnCreateTongueOrderListener onCreateTongueOrderListener) {
        RequestParams params = createRequestParams(1, "tongueDiagnoseRecords");
        // The photo argument is sent under the name userTongueImageUrl, so the local name and the
        // server field differ.
        params.addBodyParameter("userTongueImageUrl", imgUrl);
        // bodyTagIds and userSelectQuestions are preformatted strings passed through untouched.
        params.addBodyParameter("bodyTagIds", bodyTagIds);
        params.addBodyParameter("userSelectQuestions", userSelectQuestions);
        // The boolean is sent as the string "true" or "false".
        params.addBodyParameter("havePingHe", String.valueOf(havePingHe));
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                TongueDiagnoseRecord tongueDiagnoseRecord = gson.fromJson(result, TongueDiagnoseRecord.class);
                onCreateTongueOrderListener.onCreateTongueOrderSuccess(tongueDiagnoseRecord);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onCreateTongueOrderListener.onCreateTongueOrderFailure(HttpExceptionParser.parse(ex));
            }
        });
    }
}
