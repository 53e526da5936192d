/*
 * Talks to the eye diagnosis endpoints: the selectable positions for both eyes, creating a
 * diagnosis from chosen positions, and reading the latest diagnosis. Requests are built by
 * HttpModel on API version 1 and sent through xUtils. Each JSON response is parsed with the
 * model's Gson instance and delivered to the listener passed in. Failures reach that listener as a
 * parsed HttpExceptionMsg.
 */
package cn.brarodex.brarodex.model;

import cn.brarodex.brarodex.bean.EyeDiagnoseRecord;
import cn.brarodex.brarodex.bean.EyePosition;
import cn.brarodex.brarodex.listener.OnCreateEyeDiagnoseRecordsListener;
import cn.brarodex.brarodex.listener.OnGetEyeDiagnoseRecordsListener;
import cn.brarodex.brarodex.listener.OnGetEyePositionsListener;
import cn.brarodex.brarodex.utils.HttpCallback;
import cn.brarodex.brarodex.utils.HttpExceptionParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;
import java.util.Map;

public class EyeModel extends HttpModel {
    private Gson gson = new Gson();

    /**
     * 获取左右眼的位置
     */
    public void getEyePositions(final OnGetEyePositionsListener onGetEyePositionsListener) {
        RequestParams params = createRequestParams(1, "eyePositions");
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response is a JSON object whose keys map to lists of positions, so the
                // TypeToken keeps Map<String, List<EyePosition>> for Gson.
                Map<String, List<EyePosition>> eyePositions = gson.fromJson(result, new TypeToken<Map<String, List<EyePosition>>>() {
                }.getType());
                onGetEyePositionsListener.onGetEyePositionsSuccess(eyePositions);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetEyePositionsListener.onGetEyePositionsFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 创建眼诊记录：左右眼所选位置，逗号分隔
     */
    public void createEyeDiagnoseRecords(String leftPositions, String rightPositions, final OnCreateEyeDiagnoseRecordsListener onCreateEyeDiagnoseRecordsListener) {
        RequestParams params = createRequestParams(1, "eyeDiagnoseRecords");
        // Both strings are forwarded unchanged; joining the chosen positions with commas is the
        // caller's job.
        params.addBodyParameter("leftPositions", leftPositions);
        params.addBodyParameter("rightPositions", rightPositions);
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                EyeDiagnoseRecord eyeDiagnoseRecord = gson.fromJson(result, EyeDiagnoseRecord.class);
                onCreateEyeDiagnoseRecordsListener.onCreateEyeDiagnoseRecordsSuccess(eyeDiagnoseRecord);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onCreateEyeDiagnoseRecordsListener.onCreateEyeDiagnoseRecordsFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 获取最近一次眼诊记录，没有时为null
     */
    public void getEyeDiagnoseRecords(final OnGetEyeDiagnoseRecordsListener onGetEyeDiagnoseRecordsListener) {
        // The fixed sub-path latest asks for a single record rather than a list.
        RequestParams params = createRequestParams(1, "eyeDiagnoseRecords/latest");
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body or JSON null parses to null, which becomes the no-record result.
                EyeDiagnoseRecord eyeDiagnoseRecord = gson.fromJson(result, EyeDiagnoseRecord.class);
                onGetEyeDiagnoseRecordsListener.onGetEyeDiagnoseRecordsSuccess(eyeDiagnoseRecord);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetEyeDiagnoseRecordsListener.onGetEyeDiagnoseRecordsFailure(HttpExceptionParser.parse(ex));
            }
        });
    }
}
