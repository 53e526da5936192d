/*
 * Keeps the app's user session and related settings, both by calling the server and by storing
 * them on the device. Each network method builds a request with createRequestParams, sends it
 * through xUtils, and answers the caller only through the listener it was given. Success bodies
 * are turned into beans with the shared Gson instance; failures go through HttpExceptionParser
 * first. Local state sits in three SharedPreferences stores: "USER" for the profile and token,
 * "SYSTEM" for the chosen city, and "POI" for the last location. None of the network methods
 * writes these stores, so a caller must save results itself, for example with saveUser2Local after
 * login.
 */
package cn.brarodex.brarodex.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.brarodex.brarodex.bean.Area;
import cn.brarodex.brarodex.bean.City;
import cn.brarodex.brarodex.bean.DiagnoseLog;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.Poi;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnGetAllDiagnoseLogsListener;
import cn.brarodex.brarodex.listener.OnGetAreasListener;
import cn.brarodex.brarodex.listener.OnGetHotCitiesListener;
import cn.brarodex.brarodex.listener.OnGetTempPwdsListener;
import cn.brarodex.brarodex.listener.OnLoginListener;
import cn.brarodex.brarodex.listener.OnLogoutListener;
import cn.brarodex.brarodex.listener.OnUpdateUserinfoListener;
import cn.brarodex.brarodex.listener.OnUploadListener;
import cn.brarodex.brarodex.listener.OnUploadWithFlagListener;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpCallback;
import cn.brarodex.brarodex.utils.HttpExceptionParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserModel extends HttpModel {
    /**
     * One Gson instance is shared by every success callback; Gson keeps no state between calls, so
     * reusing it is enough.
     */
    private Gson gson = new Gson();

    /**
     * 登录
     */
    public void login(final String mobileNo, final String pwd, final OnLoginListener onLoginListener) {
        // The credentials and a fixed "env" of "android" go in the POST body to the "userSessions"
        // endpoint.
        RequestParams params = createRequestParams(1, "userSessions");
        params.addBodyParameter("mobileNo", mobileNo);
        params.addBodyParameter("pwd", pwd);
        params.addBodyParameter("env", "android");
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The whole response body is taken as one User. It is passed on but not stored;
                // the caller decides whether to call saveUser2Local.
                User user = gson.fromJson(result, User.class);
                onLoginListener.onLoginSuccess(user);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The raw Throwable is never passed on; the listener only gets what
                // HttpExceptionParser.parse makes of it.
                onLoginListener.onLoginFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 把用户保存到本地
     */
    public void saveUser2Local(User user) {
        // Writes to the same "USER" store that getUserFromLocal, isLogin, saveBodyTags,
        // saveEyeTags and clearCookies use, so the keys here must match those methods.
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("id", user.getId());
        editor.putString("name", user.getName());
        editor.putString("avatarUrl", user.getAvatarUrl());
        editor.putString("mobileNo", user.getMobileNo());
        editor.putString("mobileCity", user.getMobileCity());
        editor.putString("mobileProvince", user.getMobileProvince());
        editor.putInt("userGender", user.getUserGender());
        editor.putString("userCode", user.getUserCode());
        editor.putString("accessToken", user.getAccessToken());
        editor.putInt("userRoleId", user.getUserRoleId());
        editor.putString("userSetCity", user.getUserSetCity());
        editor.putString("wxOpenId", user.getWxOpenId());
        editor.putString("devices", user.getDevices());
        editor.putBoolean("receivePush", user.isReceivePush());
        editor.putString("pushTimes", user.getPushTimes());
        editor.putString("userJob", user.getUserJob());
        editor.putString("birthday", user.getBirthday());
        editor.putString("realName", user.getRealName());
        editor.putInt("userMarry", user.getUserMarry());
        editor.putInt("userType", user.getUserType());
        editor.putLong("createTime", user.getCreateTime());
        editor.putInt("mobileCheckStatus", user.getMobileCheckStatus());
        editor.putString("userGenderCharacter", user.getUserGenderCharacter());
        editor.putInt("userHeight", user.getUserHeight());
        editor.putInt("userWeight", user.getUserWeight());
        editor.putString("birthCity", user.getBirthCity());
        editor.putString("userIDNo", user.getUserIDNo());
        editor.putString("pastMedicalHistory", user.getPastMedicalHistory());
        editor.putInt("age", user.getAge());
        editor.putString("bodyTagNames", user.getBodyTagNames());
        editor.putString("eyeTagNames", user.getEyeTagNames());
        // commit writes before it returns, so an isLogin or getUserFromLocal call right after this
        // sees the new values.
        editor.commit();
    }

    /**
     * 从本地加载用户
     */
    public User getUserFromLocal() {
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        User user = new User();
        // An id of -1 means nothing was saved, and isLogin treats any id of 0 or less as logged
        // out.
        user.setId(pref.getLong("id", -1));
        user.setName(pref.getString("name", ""));
        user.setAvatarUrl(pref.getString("avatarUrl", ""));
        user.setMobileNo(pref.getString("mobileNo", ""));
        user.setMobileCity(pref.getString("mobileCity", ""));
        user.setMobileProvince(pref.getString("mobileProvince", ""));
        // Number fields that were never saved come back as -1 (gender, marriage status, age, phone
        // check status) or 0 (type, height, weight, creation time), so callers cannot tell an
        // unsaved value from a real one.
        user.setUserGender(pref.getInt("userGender", -1));
        user.setUserCode(pref.getString("userCode", ""));
        // The token defaults to null rather than "", and the string fields that default to null
        // can also come back null.
        user.setAccessToken(pref.getString("accessToken", null));
        // The role id has its own default of -100, apart from the -1 used elsewhere.
        user.setUserRoleId(pref.getInt("userRoleId", -100));
        user.setUserSetCity(pref.getString("userSetCity", ""));
        user.setWxOpenId(pref.getString("wxOpenId", ""));
        user.setDevices(pref.getString("devices", ""));
        // Push is treated as on when no choice was saved.
        user.setReceivePush(pref.getBoolean("receivePush", true));
        user.setPushTimes(pref.getString("pushTimes", ""));
        user.setUserJob(pref.getString("userJob", ""));
        user.setBirthday(pref.getString("birthday", null));
        user.setRealName(pref.getString("realName", ""));
        user.setUserMarry(pref.getInt("userMarry", -1));
        user.setUserType(pref.getInt("userType", 0));
        user.setCreateTime(pref.getLong("createTime", 0));
        user.setMobileCheckStatus(pref.getInt("mobileCheckStatus", -1));
        user.setUserGenderCharacter(pref.getString("userGenderCharacter", null));
        user.setUserHeight(pref.getInt("userHeight", 0));
        user.setUserWeight(pref.getInt("userWeight", 0));
        user.setBirthCity(pref.getString("birthCity", null));
        user.setUserIDNo(pref.getString("userIDNo", null));
        user.setPastMedicalHistory(pref.getString("pastMedicalHistory", null));
        user.setAge(pref.getInt("age", -1));
        user.setBodyTagNames(pref.getString("bodyTagNames", ""));
        user.setEyeTagNames(pref.getString("eyeTagNames", ""));
        return user;
    }

    /**
     * 是否登录
     */
    public boolean isLogin() {
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        // Both checks must pass. With id 42 and token "" the result is false; after clearCookies
        // the id reads -1, so the result is false whatever the token was.
        return (pref.getLong("id", -1) > 0) && !TextUtils.isEmpty(pref.getString("accessToken", null));
    }

    /**
     * 退出
     */
    public void logout(final OnLogoutListener onLogoutListener) {
        // Sends a DELETE to "mySession". Local data is left alone; clearCookies is the separate
        // step that empties the "USER" store.
        RequestParams params = createRequestParams(1, "mySession");
        x.http().request(HttpMethod.DELETE, params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLogoutListener.onLogoutFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 清除Cookies
     */
    public void clearCookies() {
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in "USER", including the body and eye tags. The "SYSTEM" city and the
        // "POI" location stay as they are.
        editor.clear();
        editor.commit();
    }

    /**
     * 上传图片
     */
    public void upload(final String path, final OnUploadListener onUploadListener) {
        RequestParams params = createRequestParams(1, "images/upload");
        // Multipart mode is needed so the File below is sent as a file part named "image", not as
        // a text field.
        params.setMultipart(true);
        params.addBodyParameter("image", new File(path));
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response text is passed on unparsed, together with the local path, so the
                // caller can match the server's answer to the picture it chose.
                onUploadListener.onUploadSuccess(result, path);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onUploadListener.onUploadFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 更新个人信息
     */
    public void updateUserinfo(User user, final OnUpdateUserinfoListener onUpdateUserinfoListener) {
        // The user id is part of the URL, so id 42 gives "users/42/info"; the id itself is not
        // sent as a body field.
        RequestParams params = createRequestParams(1,
                "users/" + user.getId() + "/info");
        params.addBodyParameter("name", user.getName());
        params.addBodyParameter("realName", user.getRealName());
        // Numbers and booleans are sent as text. A User loaded from an empty store would send "-1"
        // for gender and marriage status and "-100" for the role id.
        params.addBodyParameter("userGender", String.valueOf(user.getUserGender()));
        params.addBodyParameter("avatarUrl", user.getAvatarUrl());
        params.addBodyParameter("userType", String.valueOf(user.getUserType()));
        params.addBodyParameter("userRoleId", String.valueOf(user.getUserRoleId()));
        params.addBodyParameter("receivePush", String.valueOf(user.isReceivePush()));
        params.addBodyParameter("pushTimes", user.getPushTimes());
        params.addBodyParameter("userMarry", String.valueOf(user.getUserMarry()));
        params.addBodyParameter("birthday", user.getBirthday());
        params.addBodyParameter("userHeight", String.valueOf(user.getUserHeight()));
        params.addBodyParameter("userWeight", String.valueOf(user.getUserWeight()));
        params.addBodyParameter("birthCity", user.getBirthCity());
        params.addBodyParameter("userIDNo", user.getUserIDNo());
        params.addBodyParameter("userJob", user.getUserJob());
        params.addBodyParameter("userSetCity", user.getUserSetCity());
        params.addBodyParameter("pastMedicalHistory", user.getPastMedicalHistory());
        // The update goes out as a PUT. The User parsed from the reply goes to the listener only
        // and is not saved locally here.
        x.http().request(HttpMethod.PUT, params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                User user = gson.fromJson(result, User.class);
                onUpdateUserinfoListener.onUpdateUserinfoSuccess(user);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onUpdateUserinfoListener
                        .onUpdateUserinfoFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 获取指定用户的所有诊断记录
     */
    public void getAllDiagnoseLogs(long userId, int pageNo, int pageSize,
                                   final OnGetAllDiagnoseLogsListener onGetAllDiagnoseLogsListener) {
        RequestParams params = createRequestParams(1, "diagnoseLogs");
        // The user id and the paging values are all sent as strings; this method does not check
        // their range.
        params.addBodyParameter("userId", String.valueOf(userId));
        params.addBodyParameter("pageNo", String.valueOf(pageNo));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The anonymous TypeToken subclass keeps the generic type Page<DiagnoseLog>, which
                // Gson would otherwise lose to erasure and parse into plain maps.
                Page<DiagnoseLog> page = gson.fromJson(result, new TypeToken<Page<DiagnoseLog>>() {
                }.getType());
                onGetAllDiagnoseLogsListener.onGetAllDiagnoseLogsSuccess(page);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetAllDiagnoseLogsListener.onGetAllDiagnoseLogsFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadWithFlag(final String path, final int flag, final OnUploadWithFlagListener onUploadWithFlagListener) {
        // Sends the same request as upload; only the callback differs.
        RequestParams params = createRequestParams(1, "images/upload");
        params.setMultipart(true);
        params.addBodyParameter("image", new File(path));
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The flag is not sent to the server. It is handed back unchanged, so a caller
                // with several uploads running can tell which one finished.
                onUploadWithFlagListener.onUploadWithFlagSuccess(result, path, flag);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onUploadWithFlagListener.onUploadWithFlagFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 保存城市
     */
    public void setCity(String city) {
        // The chosen city lives in the "SYSTEM" store under "city". That store is not the one
        // savePoi uses, and clearCookies does not touch it.
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("SYSTEM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("city", city);
        editor.commit();
    }

    /**
     * 获取城市
     */
    public String getCity() {
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("SYSTEM", Context.MODE_PRIVATE);
        // When no city has been saved, the fixed default "北京市" is returned, never null.
        return pref.getString("city", "北京市");
    }

    /**
     * 保存身体标签
     */
    public void saveBodyTags(String tags) {
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Uses the same key that saveUser2Local writes, so getUserFromLocal picks up this value. A
        // later saveUser2Local replaces it with whatever the User holds.
        editor.putString("bodyTagNames", tags);
        editor.commit();
    }

    /**
     * 保存眼睛的标签
     */
    public void saveEyeTags(String tags) {
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Works the same way for the eye tags and their key in "USER".
        editor.putString("eyeTagNames", tags);
        editor.commit();
    }

    /**
     * 获取临时密码
     */
    public void getTempPwds(String mobileNo, final OnGetTempPwdsListener onGetTempPwdsListener) {
        // Only the phone number is sent, as a POST to "tempPwds".
        RequestParams params = createRequestParams(1, "tempPwds");
        params.addBodyParameter("mobileNo", mobileNo);
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response body is ignored; success just means the request did not fail.
                onGetTempPwdsListener.onGetTempPwdsSuccess();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetTempPwdsListener.onGetTempPwdsFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 保存经纬度
     */
    public void savePoi(Poi poi) {
        // Latitude and longitude are stored as strings, just as Poi returns them, so no number
        // conversion happens here or in getPoi.
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("POI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("latitude", poi.getLatitude());
        editor.putString("longitude", poi.getLongitude());
        editor.putString("city", poi.getCity());
        editor.commit();
    }

    /**
     * 获取经纬度
     */
    public Poi getPoi() {
        Poi poi = new Poi();
        SharedPreferences pref = DoctorApplication.getContext().getSharedPreferences("POI", Context.MODE_PRIVATE);
        // Each field falls back to its own fixed default, so a Poi is returned even before savePoi
        // has ever run.
        poi.setLatitude(pref.getString("latitude", "39.923834"));
        poi.setLongitude(pref.getString("longitude", "116.449935"));
        poi.setCity(pref.getString("city", "北京市"));
        return poi;
    }

    /**
     * 获取热门城市
     */
    public void getHotCities(final OnGetHotCitiesListener onGetHotCitiesListener) {
        RequestParams params = createRequestParams(1, "hotCities");
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A TypeToken is needed here too, so that the list items become City objects.
                List<City> cities = gson.fromJson(result, new TypeToken<List<City>>() {
                }.getType());
                onGetHotCitiesListener.onGetHotCitiesSuccess(cities);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetHotCitiesListener.onGetHotCitiesFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 获取地区
     */
    public void getAreas(final OnGetAreasListener onGetAreasListener) {
        RequestParams params = createRequestParams(1, "areas");
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The same pattern turns the reply into a List of Area.
                List<Area> areas = gson.fromJson(result, new TypeToken<List<Area>>() {
                }.getType());
                onGetAreasListener.onGetAreasSuccess(areas);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetAreasListener.onGetAreasFailure(HttpExceptionParser.parse(ex));
            }
        });
    }
}
