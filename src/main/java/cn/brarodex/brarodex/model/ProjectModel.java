/*
 * Wraps the therapy project endpoints: fetching one project by id, booking a project order and
 * listing project records. Requests come from HttpModel on API version 1, go out through xUtils
 * and come back as Gson-parsed beans. ProjectFragment calls getAllProjectRecords with itself as
 * the listener, so these success and failure callbacks drive that screen's list and load states.
 */
package cn.brarodex.brarodex.model;

import cn.brarodex.brarodex.bean.Project;
import cn.brarodex.brarodex.bean.ProjectOrder;
import cn.brarodex.brarodex.bean.ProjectRecord;
import cn.brarodex.brarodex.listener.OnCreateProjectOrderListener;
import cn.brarodex.brarodex.listener.OnGetAllProjectRecordsListener;
import cn.brarodex.brarodex.listener.OnGetProjectByIdListener;
import cn.brarodex.brarodex.utils.HttpCallback;
import cn.brarodex.brarodex.utils.HttpExceptionParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

public class ProjectModel extends HttpModel {
    private Gson gson = new Gson();

    /**
     * 获取理疗项目
     */
    public void getProjectById(long projectId, final OnGetProjectByIdListener onGetProjectByIdListener) {
        // The id is appended to the path, so project 8 is read from projects/8.
        RequestParams params = createRequestParams(1, "projects/" + projectId);
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Project project = gson.fromJson(result, Project.class);
                onGetProjectByIdListener.onGetProjectByIdSuccess(project);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetProjectByIdListener.onGetProjectByIdFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 预约理疗
     */
    public void createOrder(long userId, long projectId, long orgId, String patientName, String patientPhone, String patientAge, int patientGender, long orderTime, final OnCreateProjectOrderListener onCreateProjectOrderListener) {
        RequestParams params = createRequestParams(1, "projectOrders");
        params.addBodyParameter("userId", String.valueOf(userId));
        params.addBodyParameter("projectId", String.valueOf(projectId));
        // orgId is sent with the booking alongside projectId; like the other numbers it goes
        // through String.valueOf.
        params.addBodyParameter("orgId", String.valueOf(orgId));
        params.addBodyParameter("patientName", patientName);
        params.addBodyParameter("patientPhone", patientPhone);
        // patientAge is already a string and is sent as given.
        params.addBodyParameter("patientAge", patientAge);
        params.addBodyParameter("patientGender", String.valueOf(patientGender));
        // orderTime is a long sent in decimal form.
        params.addBodyParameter("orderTime", String.valueOf(orderTime));
        x.http().post(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ProjectOrder projectOrder = gson.fromJson(result, ProjectOrder.class);
                onCreateProjectOrderListener.onCreateProjectOrderSuccess(projectOrder);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onCreateProjectOrderListener.onCreateProjectOrderFailure(HttpExceptionParser.parse(ex));
            }
        });
    }

    /**
     * 获取理疗项目记录
     */
    public void getAllProjectRecords(final OnGetAllProjectRecordsListener onGetAllProjectRecordsListener) {
        RequestParams params = createRequestParams(1, "projectRecords");
        x.http().get(params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A JSON null body yields null here; ProjectFragment treats that as an empty list.
                List<ProjectRecord> projectRecords = gson.fromJson(result, new TypeToken<List<ProjectRecord>>() {
                }.getType());
                onGetAllProjectRecordsListener.onGetAllProjectRecordsSuccess(projectRecords);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onGetAllProjectRecordsListener.onGetAllProjectRecordsFailure(HttpExceptionParser.parse(ex));
            }
        });
    }
}
