/*
 * Callback contract for creating a project order, delivering the ProjectOrder or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.ProjectOrder;

public interface OnCreateProjectOrderListener {

    void onCreateProjectOrderSuccess(ProjectOrder projectOrder);

    void onCreateProjectOrderFailure(HttpExceptionMsg httpExceptionMsg);
}
