/*
 * Callback contract for fetching eye positions, delivering lists of EyePosition grouped by string
 * key, or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.EyePosition;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;

import java.util.List;
import java.util.Map;

public interface OnGetEyePositionsListener {

    void onGetEyePositionsSuccess(Map<String, List<EyePosition>> eyePositions);

    void onGetEyePositionsFailure(HttpExceptionMsg httpExceptionMsg);
}
