/*
 * Shows the user's doctor records in a list. loadView shows a loading state and asks DoctorModel
 * for all records with this fragment as listener; it runs on each resume while visible and each
 * time the fragment is unhidden. The success callback refills the shared list, refreshes the
 * adapter and picks the list or no-data state, and the failure callback marks the load failed and
 * passes the error to HttpExceptionHandler.
 */
package cn.brarodex.brarodex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.AddMedicalHistoryActivity;
import cn.brarodex.brarodex.bean.DoctorRecord;
import cn.brarodex.brarodex.bean.DoctorRecordBaseInfo;
import cn.brarodex.brarodex.bean.DoctorRecordDocItem;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.listener.OnGetAllDoctorRecordsListener;
import cn.brarodex.brarodex.model.DoctorModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.ClickableNoDataView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DoctorFragment extends BaseFragment implements OnGetAllDoctorRecordsListener {

    private String tag = getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    private DoctorRecordsAdapter adapter;
    /**
     * One list shared with the adapter; it is cleared and refilled in place, never reassigned, so
     * the adapter reads the current data.
     */
    private List<DoctorRecord> records = new ArrayList<DoctorRecord>();
    private DoctorModel doctorModel;

    /**
     * Holds the last state seen in onHiddenChanged, so onResume skips loading while hidden; it
     * starts false so the first resume loads.
     */
    private boolean isHidden = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deployReload();
        // The link in the no-data view starts AddMedicalHistoryActivity.
        deployNoData(new ClickableNoDataView.OnLinkClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(getActivity(), AddMedicalHistoryActivity.class));
            }
        });
        // Model and adapter are created here, and onViewCreated runs before onResume, so loadView
        // finds them set.
        doctorModel = new DoctorModel();
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(adapter = new DoctorRecordsAdapter());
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
        // removeLoading runs in both callbacks, so the loading state clears only when the model
        // answers.
        displayLoading();
        doctorModel.getAllDoctorRecords(this);
    }

    @Override
    public void onGetAllDoctorRecordsSuccess(List<DoctorRecord> doctorRecords) {
        // Clearing before the null check means a null result empties the list. Example: 3 old rows
        // plus a null result leave 0 rows and the no-data state.
        records.clear();
        if (doctorRecords != null) {
            records.addAll(doctorRecords);
        }
        adapter.notifyDataSetChanged();

        //显示load和noData结果
        if (records.size() == 0) {
            // An empty result still counts as a successful load; only the no-data flag differs.
            setLoadResult(true, R.id.list);
            setNoData(true, R.id.list);
        } else {
            setNoData(false, R.id.list);
            setLoadResult(true, R.id.list);
        }
        removeLoading();
    }

    @Override
    public void onGetAllDoctorRecordsFailure(HttpExceptionMsg httpExceptionMsg) {
        // On failure the previous rows stay in the list and adapter.
        setLoadResult(false, R.id.list);
        HttpExceptionHandler.handle(httpExceptionMsg);
        removeLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden) {    //当前fragment可见
            // Together with onHiddenChanged this refetches on every return to the page instead of
            // keeping earlier data.
            loadView();
        }
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    //西医诊断：主诊断和副诊断
    private String joinDiagnoses(DoctorRecordBaseInfo info) {
        // Joins the five names in this order with a full-width comma, skipping null or empty ones,
        // so there are no leading or doubled commas. Example: A, empty, B, null, C gives "A，B，C";
        // if all are empty the result is an empty string.
        StringBuffer buffer = new StringBuffer();
        String[] names = {info.getDiagName(), info.getDiagaName(), info.getDiagbName(), info.getDiagcName(), info.getDiagdName()};
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                if (buffer.length() > 0) {
                    buffer.append("，");
                }
                buffer.append(name);
            }
        }
        return buffer.toString();
    }

    //项目清单：每项一行
    private String joinItems(List<DoctorRecordDocItem> items) {
        // A null list gives an empty string. Each item is one line: itemname, then medjl followed
        // directly by medjldw, freqid, × with daynumber and ¥ with itemamount, each part set off
        // by two spaces, and no newline after the last line. A null value shows up as the text
        // null, because StringBuffer.append writes it that way.
        StringBuffer buffer = new StringBuffer();
        if (items != null) {
            for (DoctorRecordDocItem item : items) {
                if (buffer.length() > 0) {
                    buffer.append("\n");
                }
                buffer.append(item.getItemname())
                        .append("  ").append(item.getMedjl()).append(item.getMedjldw())
                        .append("  ").append(item.getFreqid())
                        .append("  ×").append(item.getDaynumber())
                        .append("  ¥").append(item.getItemamount());
            }
        }
        return buffer.toString();
    }

    /**
     * Reads the fragment's records list directly, so count and rows follow whatever the callbacks
     * put there; item ids are just positions and change across reloads.
     */
    private class DoctorRecordsAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DoctorRecord record = records.get(position);
            ViewHolder holder;
            // Each row is inflated once and then reused; the ViewHolder in its tag keeps the
            // TextViews so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_doctor_record, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.tongue = (TextView) convertView.findViewById(R.id.tongue);
                holder.pulse = (TextView) convertView.findViewById(R.id.pulse);
                holder.westDiagnose = (TextView) convertView.findViewById(R.id.west_diagnose);
                holder.chineseDiagnose = (TextView) convertView.findViewById(R.id.chinese_diagnose);
                holder.items = (TextView) convertView.findViewById(R.id.items);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.date.setText(FormatUtil.formatDate("yyyy-MM-dd", record.getModifydate()));
            DoctorRecordBaseInfo info = record.getCdbasicsick();
            // Without base info each dependent field is cleared, or a reused row would keep the
            // previous record's text.
            if (info != null) {
                holder.name.setText(info.getPaName());
                holder.tongue.setText(info.getTzmc());
                holder.pulse.setText(info.getMxmc());
                holder.westDiagnose.setText(joinDiagnoses(info));
                holder.chineseDiagnose.setText(info.getBlNote1());
            } else {
                holder.name.setText(null);
                holder.tongue.setText(null);
                holder.pulse.setText(null);
                holder.westDiagnose.setText(null);
                holder.chineseDiagnose.setText(null);
            }
            // Items come from the record, not the base info, so they are set in both cases.
            holder.items.setText(joinItems(record.getDcdocitemsheet()));
            return convertView;
        }

        private class ViewHolder {
            TextView name, date, tongue, pulse, westDiagnose, chineseDiagnose, items;
        }
    }
}
