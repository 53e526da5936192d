/*
 * Callback contract for fetching JingLuo entries, delivering a list of JingLuo objects or an HTTP
 * error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.JingLuo;

import java.util.List;

public interface OnGetAllJingLuoInfosListener {

    void onGetAllJingLuoInfosSuccess(List<JingLuo> jingLuos);

    void onGetAllJingLuoInfosFailure(HttpExceptionMsg httpExceptionMsg);
}
