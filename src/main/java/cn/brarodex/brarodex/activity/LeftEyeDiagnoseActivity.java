/*
 * Shows the left-eye positions fetched through EyeModel as a tappable grid, records the tapped
 * position ids in tap order, and hands them on to the right-eye screen. onCreate wires the views
 * and calls loadView, which shows a progress dialog and asks EyeModel for positions with this
 * activity as the listener. The success callback fills both the left and right lists, and only
 * then attaches the main grid's adapter. A tap flips an EyePosition's selected flag and adds or
 * removes its id in leftSelects, which both adapters read, so both grids are refreshed together.
 * The Next button joins leftSelects into a comma string and sends it, with the right-eye list, to
 * RightEyeDiagnoseActivity.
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
import cn.brarodex.brarodex.bean.EyePosition;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.listener.OnGetEyePositionsListener;
import cn.brarodex.brarodex.model.EyeModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeftEyeDiagnoseActivity extends BaseActivity implements OnGetEyePositionsListener, AdapterView.OnItemClickListener,
        View.OnClickListener {

    private String tag = getClass().getSimpleName();
    /**
     * Application-wide context from DoctorApplication, used for Fresco setup, the adapters'
     * inflaters and colour lookups.
     */
    private Context context = DoctorApplication.getContext();

    private EyeModel eyeModel;
    private GridView list, listSelected;
    private PositionListAdapter positionListAdapter;
    private PositionSelectedAdapter selectedAdapter;

    private List<EyePosition> left = new ArrayList<EyePosition>(); // 左眼位置数据
    /**
     * Never shown on this screen; it is only filled from the same response and forwarded to the
     * right-eye screen.
     */
    private List<EyePosition> right = new ArrayList<EyePosition>(); // 右眼位置数据

    // 左眼被选择的位置
    private List<Integer> leftSelects = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco has to be initialised before any SimpleDraweeView is inflated, and the grid item
        // layout contains one.
        Fresco.initialize(context);
        setContentView(R.layout.activity_left_eye_diagnose);
        initToolbar();
        setTitle("协助眼诊-左");
        eyeModel = new EyeModel();

        list = (GridView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        listSelected = (GridView) findViewById(R.id.container);
        // The selected grid can get its adapter at once because leftSelects starts empty; the main
        // grid's adapter is created only once data has arrived.
        listSelected.setAdapter(selectedAdapter = new PositionSelectedAdapter());
        findViewById(R.id.btn_next).setOnClickListener(this);

        loadView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: // 下一步
                // Gives an empty string when nothing is selected, and the screen still moves on in
                // that case.
                String result = joint();
                Intent intent = new Intent(this, RightEyeDiagnoseActivity.class);
                intent.putExtra("left", result);
                Bundle bundle = new Bundle();
                // The runtime list is an ArrayList, which is Serializable, so this cast holds even
                // though the field is declared as List.
                bundle.putSerializable("rightPosition", (Serializable) right);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions map one-to-one onto the left list because PositionListAdapter is backed
        // directly by it.
        EyePosition eyePos = left.get(position);
        eyePos.setSelected(!eyePos.isSelected()); // 反向被选状态
        if (eyePos.isSelected()) { // 添加被选
            leftSelects.add(eyePos.getPositionId());
        } else { // 取消被选
            // The Integer cast selects remove(Object) instead of remove(int index); without it,
            // deselecting id 3 would remove whatever sits at index 3.
            leftSelects.remove((Integer) eyePos.getPositionId());
        }
        positionListAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadView() {
        displayProgressDialog(null);
        eyeModel.getEyePositions(this);
    }

    @Override
    public void onGetEyePositionsSuccess(Map<String, List<EyePosition>> map) {
        // Both lists come from the same response, under the keys "left" and "right".
        left.addAll(map.get("left"));
        right.addAll(map.get("right"));
        // The adapter is created only here, so the grid never draws before the left list is
        // filled.
        list.setAdapter(positionListAdapter = new PositionListAdapter());
        cancelProgressDialog();
    }

    @Override
    public void onGetEyePositionsFailure(HttpExceptionMsg httpExceptionMsg) {
        // On failure the main grid gets no adapter and stays empty.
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    private class PositionListAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return left.size();
        }

        @Override
        public Object getItem(int position) {
            return left.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            EyePosition eyePos = left.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_eye_diagnose, null);
                holder.bgIndex = (SimpleDraweeView) convertView.findViewById(R.id.bg_index);
                holder.index = (TextView) convertView.findViewById(R.id.index);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The label is the position's id, not its index in the grid.
            holder.index.setText(String.valueOf(eyePos.getPositionId()));
            if (eyePos.isSelected()) {
                holder.bgIndex.setImageURI(Uri.parse("res:///" + R.drawable.bg_eye_position_pre));
                holder.index.setTextColor(ContextCompat.getColor(context, R.color.text_color_white));
            } else {
                holder.bgIndex.setImageURI(Uri.parse("res:///" + R.drawable.bg_eye_position_nor));
                holder.index.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));
            }

            return convertView;
        }

        private class ViewHolder {
            private SimpleDraweeView bgIndex;
            private TextView index;
        }
    }

    private class PositionSelectedAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            // One cell per selected id, so this grid grows and shrinks with leftSelects.
            return leftSelects.size();
        }

        @Override
        public Object getItem(int position) {
            return leftSelects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Integer index = leftSelects.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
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
            private TextView index;
        }
    }

    // 拼接眼位置
    private String joint() {
        // Puts a comma before every id except the first, using an empty buffer to detect the
        // first; for example, leftSelects [5, 2, 9] gives "5,2,9".
        StringBuffer buffer = new StringBuffer();
        for (Integer i : leftSelects) {
            if (buffer.length() == 0) {
                buffer.append(String.valueOf(i));
            } else {
                buffer.append(",").append(String.valueOf(i));
            }
        }
        return buffer.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here under the class name and is ended under the same tag in
        // onPause.
        MobclickAgent.onPageStart(tag); //统计页面
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag); // 在 onPause 之前结束页面统计
        MobclickAgent.onPause(this);
    }

}
