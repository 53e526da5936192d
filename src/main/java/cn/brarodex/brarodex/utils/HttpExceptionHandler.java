/*
 * Shows the error message as a short toast. On HTTP 401 it also brings up MainActivity with a
 * "login" flag and the same message as extras.
 */
package cn.brarodex.brarodex.utils;

import android.content.Intent;

import cn.brarodex.brarodex.activity.MainActivity;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.widget.Toast;

/**
 * 处理网络请求的异常：提示信息，未登录时去登录
 */
public class HttpExceptionHandler {

    public static void handle(HttpExceptionMsg httpExceptionMsg) {
        Toast.show(httpExceptionMsg.getMessage(), Toast.DURATION_SHORT);
        if (httpExceptionMsg.getCode() == 401) {
            // The intent starts from the application context, not an activity, which requires
            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity on
            // top of the stack and delivers the extras to it.
            Intent intent = new Intent(DoctorApplication.getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("login", true);
            intent.putExtra("msg", httpExceptionMsg.getMessage());
            DoctorApplication.getContext().startActivity(intent);
        }
    }
}
