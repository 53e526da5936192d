/*
 * Callback contract for fetching areas, delivering a list of Area objects or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.Area;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;

import java.util.List;

public interface OnGetAreasListener {

    void onGetAreasSuccess(List<Area> areas);

    void onGetAreasFailure(HttpExceptionMsg httpExceptionMsg);
}
