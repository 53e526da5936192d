/*
 * Callback contract for loading one project, delivering the Project or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Project;

public interface OnGetProjectByIdListener {

    void onGetProjectByIdSuccess(Project project);

    void onGetProjectByIdFailure(HttpExceptionMsg httpExceptionMsg);
}
