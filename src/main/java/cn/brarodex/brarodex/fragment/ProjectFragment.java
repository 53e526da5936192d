/*
 * Shows project records as a list of names and formatted dates, and opens a detail screen for a
 * tapped record. onViewCreated wires up the list, the no-data link and the ProjectModel. After
 * that, loadView runs from onResume, or from onHiddenChanged when the fragment becomes visible,
 * and asks ProjectModel for all records with this fragment as the listener. The success or failure
 * callback then refreshes the shared records list and the loading, result and no-data states. The
 * adapter reads the same list the callbacks rewrite, so every change to it must be followed by
 * notifyDataSetChanged.
 */
package cn.brarodex.brarodex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.AddMedicalHistoryActivity;
import cn.brarodex.brarodex.activity.ProjectRecordDetailActivity;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.ProjectRecord;
import cn.brarodex.brarodex.listener.OnGetAllProjectRecordsListener;
import cn.brarodex.brarodex.model.ProjectModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.ClickableNoDataView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProjectFragment extends BaseFragment implements OnGetAllProjectRecordsListener, AdapterView.OnItemClickListener {

    /**
     * Simple class name used as the page name for MobclickAgent, so onPageStart and onPageEnd are
     * paired by the same string.
     */
    private String tag = getClass().getSimpleName();
    /**
     * Application context, read when the fragment object is built; the adapter's inflater uses it.
     */
    private Context context = DoctorApplication.getContext();

    private ProjectRecordsAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps reading the same object.
     */
    private List<ProjectRecord> records = new ArrayList<ProjectRecord>();
    private ProjectModel projectModel;

    /**
     * Mirrors the last onHiddenChanged value so onResume skips reloading while the fragment is
     * hidden behind another one.
     */
    private boolean isHidden = false;

    private ListView list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deployReload();
        // The no-data view's link opens the screen for adding a medical history.
        deployNoData(new ClickableNoDataView.OnLinkClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(getActivity(), AddMedicalHistoryActivity.class));
            }
        });
        // Created before any load can run; loadView dereferences it, so loading must not start
        // before onViewCreated.
        projectModel = new ProjectModel();
        list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(adapter = new ProjectRecordsAdapter());
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes records directly, which holds because no header views are
        // added to this list.
        ProjectRecord record = records.get(position);
        Intent intent = new Intent(getActivity(), ProjectRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        // The whole record is passed serialized under the key "record", and the detail screen
        // reads it from the extras by that key.
        bundle.putSerializable("record", record);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!hidden) {  //当前fragment可见
            loadView();
        }
    }

    @Override
    public void loadView() {
        // Loading is shown first; both callbacks below call removeLoading, so each request ends
        // the loading state whether it succeeds or fails.
        displayLoading();
        projectModel.getAllProjectRecords(this);
    }

    @Override
    public void onGetAllProjectRecordsSuccess(List<ProjectRecord> projectRecords) {
        records.clear();
        // A null list from the parser is treated as empty, e.g. a body of JSON null leaves records
        // with size 0 and the no-data view shown.
        if (projectRecords != null) {
            records.addAll(projectRecords);
        }
        adapter.notifyDataSetChanged();

        //显示load和noData结果
        if (records.size() == 0) {
            setLoadResult(true, R.id.list);
            setNoData(true, R.id.list);
        } else {
            setNoData(false, R.id.list);
            setLoadResult(true, R.id.list);
        }
        removeLoading();
    }

    @Override
    public void onGetAllProjectRecordsFailure(HttpExceptionMsg httpExceptionMsg) {
        // On failure the previous records stay in the list; only the load result is set to false
        // before the error goes to the shared handler.
        setLoadResult(false, R.id.list);
        HttpExceptionHandler.handle(httpExceptionMsg);
        removeLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the add or detail screen shows fresh
        // records.
        if (!isHidden) {    //当前fragment可见
            loadView();
        }
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume under the same tag.
        MobclickAgent.onPageEnd(tag);
    }

    /**
     * Adapter over the fragment's records field; it holds no copy, so getCount and getView always
     * reflect the current list contents.
     */
    private class ProjectRecordsAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids do not stay with a record across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProjectRecord record = records.get(position);
            ViewHolder holder;
            // Rows are inflated once and then reused; the ViewHolder kept in the view's tag avoids
            // repeated findViewById calls on recycled rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_project_record, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(record.getPaName());
            // The record's date value is formatted as a four-digit year, two-digit month and
            // two-digit day joined by hyphens.
            holder.date.setText(FormatUtil.formatDate("yyyy-MM-dd", record.getSheetPsdate()));
            return convertView;
        }

        private class ViewHolder {
            TextView name;
            TextView date;
        }
    }
}
