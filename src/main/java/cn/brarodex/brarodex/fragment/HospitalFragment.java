/*
 * Shows the signed-in user's uploaded medical history records as a paged list, fetched fifteen at
 * a time from the medical history model, and opens a detail screen for a tapped record. Each time
 * the fragment becomes visible, on resume while not hidden or when unhidden, it resets to page
 * one, clears the rows and requests again. The adapter asks for the next page when it renders the
 * last row. The shared records list, pageNo and totalCount decide both when paging stops and
 * whether the end-of-list footer or the empty view is shown.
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
import cn.brarodex.brarodex.activity.MedicalHistoryDetailActivity;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.bean.UserUploadRecord;
import cn.brarodex.brarodex.listener.OnGetMedicalHistorysListener;
import cn.brarodex.brarodex.model.MedicalHistoryModel;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.ClickableNoDataView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HospitalFragment extends BaseFragment implements OnGetMedicalHistorysListener, AdapterView.OnItemClickListener {

    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private String tag  = getClass().getSimpleName();
    /**
     * Application context, used to inflate the footer and the list rows.
     */
    private Context context = DoctorApplication.getContext();

    private MedicalHistorysAdapter adapter;
    /**
     * Rows loaded so far, in arrival order; the adapter reads this same list, so every change must
     * be followed by notifyDataSetChanged.
     */
    private List<UserUploadRecord> records  = new ArrayList<UserUploadRecord>();
    private User user;
    private UserModel userModel;
    private MedicalHistoryModel medicalHistoryModel;
    /**
     * Total reported by the last non-empty page, 0 until one arrives; it is not reset when the
     * list is cleared, so after a reset a cleared size of 0 still differs from it and loadView
     * requests again.
     */
    private int totalCount  = 0;

    private final int pageSize  = 15;
    /**
     * Next 1-based page to request; it advances only when a page brings items.
     */
    private int pageNo  = 1;

    /**
     * Last value passed to onHiddenChanged, so onResume skips the reload while the fragment is
     * hidden.
     */
    private boolean isHidden    = false;

    private ListView list;
    /**
     * End-of-list footer, inflated once and then added or removed as the load state changes.
     */
    private View noMore;
    private ClickableNoDataView noData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hospital,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deployReload();
        // Tapping the link in the no-data view opens the screen for adding a medical history.
        deployNoData(new ClickableNoDataView.OnLinkClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(getActivity(), AddMedicalHistoryActivity.class));
            }
        });
        userModel   = new UserModel();
        medicalHistoryModel = new MedicalHistoryModel();
        // User is read once here; its id keys every page request.
        user    = userModel.getUserFromLocal();
        noMore  = View.inflate(context, R.layout.footer_no_more, null);
        list    = (ListView)view.findViewById(R.id.list);
        list.setAdapter(adapter = new MedicalHistorysAdapter());
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is added as not selectable and there is no header, so position maps straight
        // onto records.
        UserUploadRecord    record  = records.get(position);
        Intent intent   = new Intent(getActivity(), MedicalHistoryDetailActivity.class);
        Bundle bundle   = new Bundle();
        bundle.putSerializable("record", record);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden    = hidden;
        // Reset to page one with an empty list before loading, so returning to the tab shows fresh
        // data; onResume does the same.
        if (!hidden) {  //当前fragment可见
            pageNo  = 1;
            records.clear();
            adapter.notifyDataSetChanged();
            loadView();
        }
    }

    @Override
    public void loadView() {
        // Request only before any total is known or while fewer rows than the total are loaded;
        // with totalCount 40, pages 1 to 3 bring 15, 15 and 10 rows, after which the size equals
        // 40 and further calls do nothing.
        if (totalCount==0 || records.size()!=totalCount) {
            displayLoading();
            medicalHistoryModel.getMedicalHistorys(user.getId(), pageNo, pageSize, this);
        }
    }

    @Override
    public void onGetMedicalHistorysSuccess(Page<UserUploadRecord> page) {
        // A null or empty page leaves records, totalCount and pageNo untouched, so the same page
        // number is requested next time.
        if (page!=null && page.getItems()!=null && page.getItems().size()>0) {
            records.addAll(page.getItems());
            totalCount  = page.getTotalCount();
            pageNo++;
            adapter.notifyDataSetChanged();
        }

        if (totalCount!=0 && records.size()==totalCount) {  //已经加载完所有历史记录
            // The footer count is checked before adding or removing, so the footer is never added
            // twice.
            if (list.getFooterViewsCount()==0)
                list.addFooterView(noMore,null,false);
        } else {
            if (list.getFooterViewsCount()>0)
                list.removeFooterView(noMore);
        }

        //显示load和noData结果
        if (records.size()==0) {
            // An empty list shows the no-data view; otherwise it is hidden. Both cases count as a
            // successful load.
            setLoadResult(true,R.id.list);
            setNoData(true, R.id.list);
        } else {
            setNoData(false,R.id.list);
            setLoadResult(true,R.id.list);
        }

        removeLoading();
    }

    @Override
    public void onGetMedicalHistorysFailure(HttpExceptionMsg httpExceptionMsg) {
        // Only a first-page failure marks the load as failed; a later page failing keeps the rows
        // already shown.
        if (pageNo==1)
            setLoadResult(false,R.id.list);
        HttpExceptionHandler.handle(httpExceptionMsg);
        removeLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden) {    //当前fragment可见
            pageNo  = 1;
            records.clear();
            adapter.notifyDataSetChanged();
            loadView();
        }
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    private class MedicalHistorysAdapter extends BaseAdapter {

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
            // Rendering the last row fetches the next page unless a request is in flight;
            // loadView's guard stops this once every record is loaded.
            if (position==records.size()-1 && !isLoading())
                loadView();
            UserUploadRecord    record  = records.get(position);
            ViewHolder holder;
            // Recycled rows reuse their holder, so findViewById runs only when a row is first
            // inflated.
            if (convertView==null) {
                holder  = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_medical_historys, null);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.date = (TextView)convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder  = (ViewHolder)convertView.getTag();
            }
            // Diagnose time is shown as year-month-day.
            holder.date.setText(FormatUtil.formatDate("yyyy-MM-dd", record.getDiagnoseTime()));
            holder.name.setText(record.getUserName());

            return convertView;
        }

        private class ViewHolder {
            TextView    name;
            TextView    date;
        }
    }
}
