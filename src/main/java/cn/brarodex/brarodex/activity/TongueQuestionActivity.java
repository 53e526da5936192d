/*
 * Shows the questions attached to each body tag passed in by the previous screen, collects a yes
 * or no answer for every question, and submits them to create a tongue diagnosis order. onCreate
 * reads the "img" and "bodyTags" extras and splits each tag's question string into TongueQuestion
 * objects. The adapter draws one group per tag and one child row per question, and each checkbox
 * click writes 1 or 2 straight into that question's select field. On finish, the helpers read
 * those values back from the same bodyTags list and pass them to TongueModel.createOrder. The
 * result comes back through the OnCreateTongueOrderListener callbacks.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.TongueDiagnoseRecord;
import cn.brarodex.brarodex.bean.TongueQuestion;
import cn.brarodex.brarodex.listener.OnCreateTongueOrderListener;
import cn.brarodex.brarodex.model.TongueModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TongueQuestionActivity extends BaseActivity implements View.OnClickListener, OnCreateTongueOrderListener {
    private String tag = this.getClass().getSimpleName();
    /**
     * Application context; it initializes Fresco and backs the adapter's LayoutInflater.
     */
    private Context context = DoctorApplication.getContext();
    private ExpandableListView list;
    /**
     * Shared between the adapter, which writes answers into it, and check, getBodyTagIds and
     * getUserSelectQuestions, which read them back at submit time.
     */
    private List<BodyTag> bodyTags;

    private TongueModel tongueModel;

    /**
     * Image reference from the "img" extra, passed unchanged to createOrder.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before any SimpleDraweeView is inflated, so this runs before
        // setContentView and before the adapter builds group rows.
        Fresco.initialize(context);
        setContentView(R.layout.activity_tongue_question);
        initToolbar();
        setTitle("舌诊对比-舌象");
        tongueModel = new TongueModel();
        imgUrl = getIntent().getStringExtra("img");
        // Unchecked cast; this is null when the extra is absent, which the loop below guards
        // against.
        bodyTags = (List<BodyTag>) getIntent().getSerializableExtra("bodyTags");
        if(bodyTags != null){
            for(BodyTag t : bodyTags){
                String tmp = t.getBodyTagQuestions();
                if(!TextUtils.isEmpty(tmp)) {
                    // Questions are delimited by ";;". For example "A;;B" yields two questions, A
                    // and B. A tag with an empty string keeps its existing questions, and the
                    // adapter counts a null list as zero children.
                    String[] questions = tmp.split(";;");
                    List<TongueQuestion> tqs = new ArrayList<>();
                    for (String q : questions) {
                        TongueQuestion tq = new TongueQuestion(q);
                        tqs.add(tq);
                    }
                    t.setQuestions(tqs);
                }
            }
        }
        initViews();
    }

    private void initViews() {
        list = (ExpandableListView) findViewById(R.id.list);
        list.setAdapter(new QuestionsAdapter());
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                // Validation runs first. If any question is unanswered, only a toast is shown and
                // no request is sent.
                boolean isFinish = check();
                if (!isFinish) {
                    Toast.show("请完成所有题目", Toast.DURATION_SHORT);
                    break;
                }
                // The dialog is cancelled in both the success and the failure callback.
                displayProgressDialog(null);
                boolean havePingHe = isPingHe();
                String ids = getBodyTagIds();
                String userSelect = getUserSelectQuestions();
                // Passing this as the listener means exactly one of the two callbacks below ends
                // the request.
                tongueModel.createOrder(imgUrl, ids, userSelect, havePingHe, this);
                break;
        }
    }

    @Override
    public void onCreateTongueOrderSuccess(TongueDiagnoseRecord tongueRecord) {
        cancelProgressDialog();
        // The tags in the returned record, not the ones shown on this screen, are forwarded to the
        // result screen under the same "bodyTags" key.
        List<BodyTag> bodyTags = tongueRecord.getBodyTags();
        Intent intent = new Intent(TongueQuestionActivity.this, TongueResultActivity.class);
        Bundle b = new Bundle();
        // The cast needs the list's runtime class to be Serializable for the Bundle to accept it.
        b.putSerializable("bodyTags", (Serializable) bodyTags);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onCreateTongueOrderFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    // true when every question has been answered (select != 0)
    private boolean check(){
        // Returns true only when every question of every tag has select != 0. Tags whose question
        // list is null are skipped, so a set with no questions at all counts as finished.
        boolean isFinish = true;

        // The labeled break leaves both loops at the first unanswered question.
        Outter:
        for(BodyTag t : bodyTags){
            List<TongueQuestion> questions = t.getQuestions();
            if(questions != null){
                for(TongueQuestion tq : t.getQuestions()){
                    if(tq.getSelect() == 0){
                        isFinish = false;
                        break Outter;
                    }
                }
            }
        }
        return isFinish;
    }

    private boolean isPingHe(){
        boolean isPingHe = false;

        for(BodyTag t : bodyTags){
            // Matching is by exact tag name only.
            if("平和".equals(t.getName())){
                isPingHe = true;
                break;
            }
        }
        return isPingHe;
    }

    /**
     * Comma-joins the ids of all tags except the one named 平和. For example, tags [平和 id 1, X id 5,
     * Y id 7] give "5,7". If 平和 is the only tag, the result is "".
     */
    private String getBodyTagIds(){
        StringBuffer ids = new StringBuffer();
        for(BodyTag t : bodyTags){
            if("平和".equals(t.getName())){
                continue;
            }
            if(ids.length() == 0){
                ids.append(String.valueOf(t.getId()));
            }else{
                ids.append(",").append(String.valueOf(t.getId()));
            }
        }
        return ids.toString();
    }

    /**
     * Builds one entry per tag that has a non-null question list. Each entry is the titles
     * answered yes (select 1), joined by ";;", or "无" if there are none. Entries are joined by
     * ",". For example, if tag 1 has Q1 yes and Q2 no, and tag 2 has every question answered no,
     * the result is "Q1,无".
     */
    private String getUserSelectQuestions(){
        StringBuffer s = new StringBuffer();
        for(BodyTag t : bodyTags){
            List<TongueQuestion> questions = t.getQuestions();
            if(questions != null){
                StringBuffer q = new StringBuffer();
                for(TongueQuestion tq : questions){
                    if(tq.getSelect() == 1){
                        if(q.length() == 0){
                            q.append(tq.getTitle());
                        }else{
                            q.append(";;").append(tq.getTitle());
                        }
                    }
                }
                if(q.length() == 0){
                    q.append("无");
                }
                if(s.length() == 0){
                    s.append(q);
                }else {
                    s.append(",").append(q);
                }
            }
        }
        return s.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is keyed by the class's simple name and paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    /**
     * Groups map one-to-one to bodyTags entries, and children map to each tag's questions. Ids are
     * plain positions, so hasStableIds returns false.
     */
    private class QuestionsAdapter extends BaseExpandableListAdapter{
        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getGroupCount() {
            return bodyTags.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<TongueQuestion> questions = bodyTags.get(groupPosition).getQuestions();
            return questions == null ? 0 : questions.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return bodyTags.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return bodyTags.get(groupPosition).getQuestions().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final BodyTag bodyTag = bodyTags.get(groupPosition);
            if(convertView == null){
                // A null parent is passed, so the root layout params of the row layout are not
                // applied against the list.
                convertView = inflater.inflate(R.layout.expandable_listview_group_item_tongue_questions, null);
            }
            SimpleDraweeView img = (SimpleDraweeView) convertView.findViewById(R.id.img);
            SimpleDraweeView iconArrow = (SimpleDraweeView) convertView.findViewById(R.id.icon_arrow);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView hint = (TextView) convertView.findViewById(R.id.hint);
            img.setImageURI(Uri.parse(bodyTag.getLogoUrl()));
            // The title number is the 1-based group position, so group 0 shows "与您相似的舌象1".
            StringBuffer sb = new StringBuffer("与您相似的舌象").append(String.valueOf(groupPosition + 1));
            title.setText(sb);
            // arrow drawables referenced by resource id
            if(isExpanded){
                iconArrow.setImageURI(Uri.parse("res:///" + R.drawable.icon_arrow_up));
            }else{
                iconArrow.setImageURI(Uri.parse("res:///" + R.drawable.icon_arrow_down));
            }
            // Both branches set visibility explicitly because convertView may be recycled from a
            // row of the other kind.
            if("平和".equals(bodyTag.getName())){
                iconArrow.setVisibility(View.GONE);
                hint.setVisibility(View.GONE);
            }else{
                iconArrow.setVisibility(View.VISIBLE);
                hint.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final TongueQuestion tq = bodyTags.get(groupPosition).getQuestions().get(childPosition);
            if(convertView == null){
                convertView = inflater.inflate(R.layout.expandable_listview_child_item_tongue_questions, null);
            }
            TextView question = (TextView) convertView.findViewById(R.id.question);
            final CheckBox checkboxYes = (CheckBox) convertView.findViewById(R.id.checkbox_yes);
            final CheckBox checkboxNo = (CheckBox) convertView.findViewById(R.id.checkbox_no);
            StringBuffer s = new StringBuffer(String.valueOf(childPosition + 1)).append(".").append(tq.getTitle());
            question.setText(s);
            // 0: unanswered, 1: yes, 2: no
            switch (tq.getSelect()){
                case 0:
                    checkboxYes.setChecked(false);
                    checkboxNo.setChecked(false);
                    break;
                case 1:
                    checkboxYes.setChecked(true);
                    checkboxNo.setChecked(false);
                    break;
                case 2:
                    checkboxYes.setChecked(false);
                    checkboxNo.setChecked(true);
                    break;
            }
            // The listeners are reattached on every bind, so a recycled row writes into the
            // question it currently shows. Each click sets both boxes, which makes the pair act
            // like radio buttons: clicking an already checked box leaves it checked.
            checkboxYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tq.setSelect(1);
                    checkboxYes.setChecked(true);
                    checkboxNo.setChecked(false);
                }
            });
            checkboxNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tq.setSelect(2);
                    checkboxYes.setChecked(false);
                    checkboxNo.setChecked(true);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; answers are entered only through the checkboxes.
            return false;
        }
    }

}
