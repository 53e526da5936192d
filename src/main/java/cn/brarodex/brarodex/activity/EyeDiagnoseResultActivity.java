/*
 * Shows the result of the eye diagnosis record passed as the "record" extra: a list of the chosen
 * eye positions, each with its number, organ and image. On creation it saves the distinct organ
 * names, comma-joined, through UserModel.saveEyeTags and raises the application's
 * reloadHomeArticles flag. The back key does nothing here; the finish button returns to
 * MainActivity with CLEAR_TOP and SINGLE_TOP and an "eyeDiagnose" extra set to true. The poss list
 * feeds both the adapter and the joined tags.
 */
package cn.brarodex.brarodex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.EyeDiagnoseRecord;
import cn.brarodex.brarodex.bean.EyePosition;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EyeDiagnoseResultActivity extends BaseActivity implements View.OnClickListener {
    private String tag = this.getClass().getSimpleName();
    /**
     * Cast to DoctorApplication to reach the reloadHomeArticles field; also used for Fresco setup
     * and the row inflater.
     */
    private DoctorApplication context = (DoctorApplication) DoctorApplication.getContext();

    /**
     * After onCreate this is never null: a record with no positions gets an empty list, so the
     * adapter shows no rows.
     */
    private List<EyePosition> poss;

    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(context);
        setContentView(R.layout.activity_eye_diagnose_result);
        initToolbar();
        setTitle("眼诊结论");
        setLeftNavigationIcon(0);
        setLeftNavigationText(null);

        userModel = new UserModel();
        EyeDiagnoseRecord record = (EyeDiagnoseRecord) getIntent().getSerializableExtra("record");
        poss = record.getEyePositions() != null ? record.getEyePositions() : new ArrayList<EyePosition>();
        // Tags are saved before the list is shown. The flag is set on the application object, so
        // it outlives this activity and is seen by code that reads it later.
        userModel.saveEyeTags(joint(poss));
        context.reloadHomeArticles = true;

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new PositionsAdapter());
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                Intent intent = new Intent(EyeDiagnoseResultActivity.this, MainActivity.class);
                // CLEAR_TOP removes every activity above an existing MainActivity in the task,
                // this one included. With SINGLE_TOP, that instance gets the intent through
                // onNewIntent instead of being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("eyeDiagnose", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Left empty so the back key is ignored; the finish button is the only way out of this screen.
     */
    @Override
    public void onBackPressed() {

    }

    //脏腑名，逗号分隔，不重复
    private String joint(List<EyePosition> poss) {
        // Collects organ names in first-seen order, skipping repeats; for example, organs liver,
        // heart, liver, lung give "liver,heart,lung", and an empty list gives "".
        List<String> organs = new ArrayList<>();
        StringBuffer s = new StringBuffer();
        for (EyePosition p : poss) {
            if (!organs.contains(p.getOrgan())) {
                organs.add(p.getOrgan());
                // The first name goes in without a leading comma; later ones are prefixed with
                // one.
                if (s.length() == 0) {
                    s.append(p.getOrgan());
                } else {
                    s.append(",").append(p.getOrgan());
                }
            }
        }
        return s.toString();
    }

    /**
     * Row adapter over poss using the view-holder pattern, so recycled rows skip findViewById.
     */
    private class PositionsAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return poss.size();
        }

        @Override
        public Object getItem(int position) {
            return poss.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            EyePosition pos = poss.get(position);
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_eye_diagnose_result, null);
                vh.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
                vh.index = (TextView) convertView.findViewById(R.id.index);
                vh.organ = (TextView) convertView.findViewById(R.id.organ);
                // The holder is stored on the row so a recycled convertView can get its views back
                // through getTag.
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Converted to String because setText with an int would be taken as a string resource
            // id.
            vh.index.setText(String.valueOf(pos.getPositionId()));
            vh.organ.setText(pos.getOrgan());
            vh.icon.setImageURI(Uri.parse(pos.getImgUrl()));
            return convertView;
        }

        private class ViewHolder {
            SimpleDraweeView icon;
            TextView index;
            TextView organ;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
