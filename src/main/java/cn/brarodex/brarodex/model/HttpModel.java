/*
 * Base for the models here: builds xUtils request parameters for a versioned API path and attaches
 * the locally stored access token.
 */
package cn.brarodex.brarodex.model;

import android.content.Context;
import android.text.TextUtils;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.utils.DoctorApplication;

import org.xutils.http.RequestParams;

/**
 * 网络请求的基类
 */
public class HttpModel {
    protected Context context = DoctorApplication.getContext();

    /**
     * 创建请求参数：服务器地址 + 版本 + 路径，已登录时带上accessToken
     */
    protected RequestParams createRequestParams(int version, String path) {
        // URL is the server string resource, then "v" plus version, then the path, e.g. version 1
        // and "projects/3" gives server + "v1/projects/3".
        RequestParams params = new RequestParams(context.getString(R.string.server) + "v" + version + "/" + path);
        // The token is read fresh for each request; an empty one sends no Authorization header.
        String accessToken = new UserModel().getUserFromLocal().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            params.setHeader("Authorization", accessToken);
        }
        return params;
    }
}
