/*
 * Builds an HttpExceptionMsg from a failed request. For an xUtils HttpException it reads the
 * response body as JSON with Gson, or falls back to an empty object. It then sets the HTTP status
 * code and fills a missing message from the exception. Any other throwable gets only its message,
 * with no code set.
 */
package cn.brarodex.brarodex.utils;

import android.text.TextUtils;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.xutils.ex.HttpException;

/**
 * 把网络请求的异常解析成HttpExceptionMsg
 */
public class HttpExceptionParser {

    public static HttpExceptionMsg parse(Throwable ex) {
        HttpExceptionMsg msg = null;
        if (ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            // 服务器返回的错误内容：{"message":"..."}
            String result = httpException.getResult();
            if (!TextUtils.isEmpty(result)) {
                try {
                    // A body that is not valid JSON throws JsonSyntaxException and is treated as
                    // no body; a JSON null also yields null, which the next check replaces.
                    msg = new Gson().fromJson(result, HttpExceptionMsg.class);
                } catch (JsonSyntaxException e) {
                    msg = null;
                }
            }
            if (msg == null) {
                msg = new HttpExceptionMsg();
            }
            msg.setCode(httpException.getCode());
            // A message from the server body takes precedence; the exception's own message is used
            // only when that is null or empty.
            if (TextUtils.isEmpty(msg.getMessage())) {
                msg.setMessage(httpException.getMessage());
            }
        } else {
            // 服务器没有应答
            msg = new HttpExceptionMsg();
            msg.setMessage(ex.getMessage());
        }
        return msg;
    }
}
