/*
 * Shows one acupoint received through the intent, with its image, remark and meridian name, and a
 * grid of four pain levels. The options list is the shared state. onItemClick keeps one entry
 * selected, the adapter draws each cell from it, and getLevelInt reads the chosen level. The
 * finish button sends the local user's id, the meridian id, the acupoint id and that level through
 * JingLuoModel.createMeridians, with this activity as the listener. Success closes the screen,
 * while failure is passed to HttpExceptionHandler and the screen stays open.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.Acupoint;
import cn.brarodex.brarodex.bean.AcupointOption;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.MeridianRecord;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnCreateMeridiansListener;
import cn.brarodex.brarodex.model.JingLuoModel;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AcupointActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, OnCreateMeridiansListener{

    private String tag = this.getClass().getSimpleName();
    /**
     * Application context, used both to initialize Fresco and to build the adapter's inflater.
     */
    private Context context = DoctorApplication.getContext();
    private OptionsAdapter adapter;
    private List<AcupointOption> options = new ArrayList<>();
    private Acupoint acupoint;
    private UserModel userModel;
    private JingLuoModel jingLuoModel;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before setContentView inflates the SimpleDraweeView in the
        // layout.
        Fresco.initialize(context);
        setContentView(R.layout.activity_acupoint);
        initToolbar();
        // Precondition: the intent must carry a Serializable Acupoint under "acupoint". Without it
        // this is null and the next line throws.
        acupoint = (Acupoint)getIntent().getSerializableExtra("acupoint");
        setTitle(acupoint.getName());
        userModel = new UserModel();
        jingLuoModel = new JingLuoModel();
        // The user is read from local storage once here; only its id is used at submit time.
        user = userModel.getUserFromLocal();

        SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.img);
        TextView remark = (TextView) findViewById(R.id.remark);
        TextView topic = (TextView) findViewById(R.id.topic);
        TextView jingluo = (TextView) findViewById(R.id.jingluo);

        img.setImageURI(Uri.parse(acupoint.getImageUrl()));
        remark.setText(acupoint.getRemark());
        topic.setText(acupoint.getName() + "痛感统计");
        jingluo.setText(acupoint.getJingLuoName());

        // Each option's level number is its grid position plus one (position 0 → 1, position 3 →
        // 4), and every option shows the same meridian name.
        options.add(new AcupointOption(1, false, "不痛", "注意", acupoint.getJingLuoName()));
        options.add(new AcupointOption(2, false, "微痛喜按", "重视", acupoint.getJingLuoName()));
        options.add(new AcupointOption(3, false, "中痛喜按", "多重视", acupoint.getJingLuoName()));
        options.add(new AcupointOption(4, false, "剧痛拒按", "时刻重视", acupoint.getJingLuoName()));
        GridView list = (GridView) findViewById(R.id.list);
        list.setAdapter(adapter = new OptionsAdapter());
        list.setOnItemClickListener(this);

        img.setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Enforces single selection: every option is cleared, then only the tapped one is set.
        // Tapping position 2 leaves only level 3 selected.
        for (AcupointOption option : options){
            option.setSelected(false);
        }
        options.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img:
                Intent intentImg = new Intent(AcupointActivity.this, AcupointBigImgActivity.class);
                intentImg.putExtra("imgUrl", acupoint.getImageUrl());
                startActivity(intentImg);
                break;
            case R.id.btn_finish:
                int level = getLevelInt();
                // getLevelInt returns -1 when nothing is selected, so submitting is blocked until
                // the user picks a level.
                if (level < 0){
                    Toast.show("请选择痛感", Toast.DURATION_SHORT);
                    return;
                }

                // The progress dialog stays up until one of the two createMeridians callbacks
                // cancels it.
                displayProgressDialog(null);
                jingLuoModel.createMeridians(user.getId(), acupoint.getMeridianId(), acupoint.getId(), level, this);
                break;
        }
    }

    /**
     * Returns the level of the first selected option, or -1 if none is selected. Because
     * onItemClick selects only one, after tapping the third cell this returns 3.
     */
    private int getLevelInt(){
        int level = -1;
        for (AcupointOption option : options){
            if (option.isSelected()){
                level = option.getLevelInt();
                break;
            }
        }
        return level;
    }

    @Override
    public void onCreateMeridiansSuccess(MeridianRecord meridianRecord) {
        cancelProgressDialog();
        // On success the returned record is not read; the activity just closes and returns to the
        // previous screen.
        finish();
    }

    @Override
    public void onCreateMeridiansFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        // On failure the activity stays open with the user's selection kept, so they can press
        // finish again.
        cancelProgressDialog();
    }

    private class OptionsAdapter extends BaseAdapter{
        private LayoutInflater inflater;

        public OptionsAdapter(){
            super();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Fixed at 4 to match the four options added in onCreate; adding an option means
            // changing this count as well.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // getView reads from options by position directly, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AcupointOption option = options.get(position);
            ViewHolder holder;
            // Inflates a cell only when there is no recycled view to reuse, and stores the
            // looked-up child views in a holder on the view's tag.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.gridview_item_acupoint_options, null);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.optionText = (TextView) convertView.findViewById(R.id.option_text);
                holder.hint = convertView.findViewById(R.id.hint);
                holder.level = (TextView) convertView.findViewById(R.id.level);
                holder.jingluo = (TextView) convertView.findViewById(R.id.jingluo);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkbox.setChecked(option.isSelected());
            if (option.isSelected()){
                holder.hint.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the hint's space, so cells keep their height
                // when the selection moves.
                holder.hint.setVisibility(View.INVISIBLE);
            }
            holder.optionText.setText(option.getText());
            holder.level.setText(option.getLevel());
            holder.jingluo.setText(option.getJingluo());

            return convertView;
        }

        private class ViewHolder{
            CheckBox checkbox;
            TextView optionText, level, jingluo;
            View hint;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and resume here are paired with the page end and pause in onPause.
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
