/*
 * Lets the user pick right-eye positions from a grid and shows the picked ids in a second grid. It
 * submits them together with the left-eye selection passed in by the previous screen. The position
 * list and the left selection arrive as intent extras. A click toggles an EyePosition's selected
 * flag and keeps rightSelects in click order, and both adapters read those shared lists. Commit
 * joins the ids into a comma-separated string and sends both strings through EyeModel with this
 * activity as listener; on success it opens EyeDiagnoseResultActivity with the returned record.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.EyeDiagnoseRecord;
import cn.brarodex.brarodex.bean.EyePosition;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.listener.OnCreateEyeDiagnoseRecordsListener;
import cn.brarodex.brarodex.model.EyeModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RightEyeDiagnoseActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener, OnCreateEyeDiagnoseRecordsListener {

    private GridView list, listSelected;

    private PositionListAdapter positionListAdapter;

    private PositionSelectedAdapter selectedAdapter;

    /**
     * Replaced in onCreate by the "rightPosition" extra; the position list adapter reads it
     * directly.
     */
    private List<EyePosition> right = new ArrayList<>();

    /**
     * Selected position ids in the order they were clicked; feeds both the selected grid and
     * joint().
     */
    private List<Integer> rightSelects = new ArrayList<>();

    /**
     * Left-eye selection from the "left" extra, passed unchanged to createEyeDiagnoseRecords.
     */
    private String leftSelected;

    private String tag = getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    private EyeModel eyeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(context);
        setContentView(R.layout.activity_right_eye_diagnose);

        initToolbar();
        setTitle("协助眼诊-右");

        eyeModel = new EyeModel();

        findViewById(R.id.btn_commit).setOnClickListener(this);

        leftSelected = getIntent().getStringExtra("left");
        // Must be set before the adapters are created, since PositionListAdapter reads right in
        // every getCount and getView.
        right = (List<EyePosition>) getIntent().getSerializableExtra("rightPosition");

        list = (GridView) findViewById(R.id.list);
        list.setAdapter(positionListAdapter = new PositionListAdapter());
        list.setOnItemClickListener(this);
        list.setFocusable(false);

        listSelected = (GridView) findViewById(R.id.container);
        listSelected.setAdapter(selectedAdapter = new PositionSelectedAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // The dialog is closed in either listener callback, so every request has to end in
                // one of them.
                displayProgressDialog(null);
                // Empty string when nothing is selected; it is still sent.
                String rightSelected = joint();
                eyeModel.createEyeDiagnoseRecords(leftSelected, rightSelected, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: clicking ids 3, 7 and 5 gives rightSelects [3, 7, 5]; clicking 7 again clears
        // its flag and leaves [3, 5].
        EyePosition eyePos = right.get(position);
        eyePos.setSelected(!eyePos.isSelected());
        if (eyePos.isSelected()) {
            rightSelects.add(eyePos.getPositionId());
        } else {
            // The Integer cast selects List.remove(Object), which removes the id value; without
            // it, remove(int) would treat the id as a list index.
            rightSelects.remove((Integer) eyePos.getPositionId());
        }
        // Both grids are refreshed because the flag drives one and the id list drives the other.
        positionListAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateEyeDiagnoseRecordsSuccess(EyeDiagnoseRecord eyeDiagnoseRecord) {
        cancelProgressDialog();
        Intent intent = new Intent(this, EyeDiagnoseResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("record", eyeDiagnoseRecord);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCreateEyeDiagnoseRecordsFailure(HttpExceptionMsg httpExceptionMsg) {
        // Passes the error to HttpExceptionHandler and closes the dialog; the selection is kept,
        // so commit can be pressed again.
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    /**
     * Shows one cell per entry of rightSelects, with the position id as its text.
     */
    private class PositionSelectedAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PositionSelectedAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return rightSelects.size();
        }

        @Override
        public Object getItem(int position) {
            return rightSelects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Read before binding, so a reused convertView still gets this row's id.
            Integer index = rightSelects.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated once per cell and found again through the ViewHolder stored as the
                // view's tag.
                convertView = inflater.inflate(R.layout.gridview_item_eye_position_selected, null);
                holder.index = (TextView) convertView.findViewById(R.id.index);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.index.setText(String.valueOf(index));
            return convertView;
        }

        private class ViewHolder {
            TextView index;
        }
    }

    /**
     * Shows every position in right, choosing a pressed or normal background and text colour from
     * its selected flag.
     */
    private class PositionListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PositionListAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return right.size();
        }

        @Override
        public Object getItem(int position) {
            return right.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            EyePosition eyePos = right.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_eye_diagnose, null);
                holder.bgIndex = (SimpleDraweeView) convertView.findViewById(R.id.bg_index);
                holder.index = (TextView) convertView.findViewById(R.id.index);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.index.setText(String.valueOf(eyePos.getPositionId()));
            if ( eyePos.isSelected() ) {
                holder.bgIndex.setImageURI(Uri.parse("res:///" + R.drawable.bg_eye_position_pre));
                holder.index.setTextColor(ContextCompat.getColor(context, R.color.text_color_white));
            } else {
                holder.bgIndex.setImageURI(Uri.parse("res:///" + R.drawable.bg_eye_position_nor));
                holder.index.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));
            }
            return convertView;
        }

        private class ViewHolder {
            SimpleDraweeView bgIndex;
            TextView index;
        }
    }

    /**
     * Example: [3, 7, 5] becomes "3,7,5"; a comma is written before every id except the first, and
     * an empty list gives an empty string.
     */
    private String joint(){
        StringBuffer buffer = new StringBuffer();
        Iterator<Integer> iterator = rightSelects.iterator();
        while (iterator.hasNext()){
            Integer i = iterator.next();
            if ( buffer.length() == 0 ) {
                buffer.append(String.valueOf(i));
            }else {
                buffer.append(",").append(String.valueOf(i));
            }
        }
        return buffer.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start under the class's simple name, plus the session resume, to Umeng
        // analytics; onPause ends both.
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

}
