/*
 * Combines the meridian endpoints with local storage of the last acupoint push. getAllJingLuoInfos
 * and createMeridians use HttpModel-built requests, xUtils and Gson, reporting through listeners
 * like the other models. The push object is kept as Gson JSON under "pushObject" in the private
 * "ACUPOINT" preferences. getAcupointPushObject loads it, saveAcupointPushObject replaces it, and
 * readAcupoint chains the two to set the acupoint's read flag.
 */
package cn.brarodex.brarodex.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.brarodex.brarodex.bean.AcupointPushObject;
import cn.brarodex.brarodex.bean.JingLuo;
import cn.brarodex.brarodex.bean.MeridianRecord;
import cn.brarodex.brarodex.listener.OnCreateMeridiansListener;
import cn.brarodex.brarodex.listener.OnGetAllJingLuoInfosListener;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpCallback;
import cn.brarodex.brarodex.utils.HttpExceptionParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

public class JingLuoModel extends HttpModel {
    private Gson gson = new Gson();

    /**
     * 获取十二经络及其穴位
     */
    public void getAllJingLuoInfos(final OnGetAllJingLuoInfosListener onGetAllJingLuoInfosListener) {
        RequestParams params = createRequestParams(1, "meridians");
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The TypeToken keeps List<JingLuo>, so each meridian with its acupoints is built
                // as a JingLuo.
                List<JingLuo> jingLuos = gson.fromJson(result, new TypeToken<List<JingLuo>>() {
                }.getType());
                onGetAllJingLuoInfosListener.onGetAllJingLuoInfosSuccess(jingLuos);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetAllJingLuoInfosListener.onGetAllJingLuoInfosFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 记录穴位痛感
     */
    public void createMeridians(long userId, long meridianId, long acupointId, int painLevel, final OnCreateMeridiansListener onCreateMeridiansListener) {
        RequestParams params = createRequestParams(1, "meridianRecords");
        // Ids and painLevel are sent as decimal strings, e.g. painLevel 3 becomes "3"; no range is
        // checked here.
        params.addBodyParameter("userId", String.valueOf(userId));
        params.addBodyParameter("meridianId", String.valueOf(meridianId));
        params.addBodyParameter("acupointId", String.valueOf(acupointId));
        params.addBodyParameter("painLevel", String.valueOf(painLevel));
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MeridianRecord meridianRecord = gson.fromJson(result, MeridianRecord.class);
                onCreateMeridiansListener.onCreateMeridiansSuccess(meridianRecord);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onCreateMeridiansListener.onCreateMeridiansFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 获取本地保存的穴位推送，没有时token为null
     */
    public AcupointPushObject getAcupointPushObject() {
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("ACUPOINT", Context.MODE_PRIVATE);
        String json = pref.getString("pushObject", null);
        // A missing or empty value returns a fresh AcupointPushObject instead of null, so callers
        // can read its fields before anything was saved.
        if (TextUtils.isEmpty(json)) {
            return new AcupointPushObject();
        }
        // A stored JSON null would still parse to null here.
        return gson.fromJson(json, AcupointPushObject.class);
    }

    /**
     * 保存穴位推送到本地
     */
    public void saveAcupointPushObject(AcupointPushObject acupointPushObject) {
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("ACUPOINT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The whole object is serialized and overwrites the previous value; commit writes
        // synchronously.
        editor.putString("pushObject", gson.toJson(acupointPushObject));
        editor.commit();
    }

    /**
     * 标记推送的穴位已读
     */
    public void readAcupoint() {
        AcupointPushObject acupointPushObject = getAcupointPushObject();
        // Nothing is written when no acupoint is stored, so an absent push stays absent.
        if (acupointPushObject.getAcupoint() != null) {
            // Load, change and save are separate steps, so a save made elsewhere between them
            // would be overwritten by this one.
            acupointPushObject.getAcupoint().setRead(true);
            saveAcupointPushObject(acupointPushObject);
        }
    }
}
