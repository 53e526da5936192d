/*
 * Shows the latest tongue diagnosis record as two lists: body tags drawn as image rows, and the
 * questions the user picked, plus the time elapsed since the record was made. onViewCreated binds
 * each ListView to an adapter that shares a fragment-owned list, registers a local
 * "refresh_tongue" receiver and runs the first load. loadView shows loading and asks TongueModel
 * for the record, passing this fragment as the callback. On success the shared lists are refilled
 * in place and the adapters notified. A null record or a failure switches to the no-data view,
 * whose link opens TongueCameraActivity.
 */
package cn.brarodex.brarodex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.TongueCameraActivity;
import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.bean.DiagnoseQaRecord;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.TongueDiagnoseRecord;
import cn.brarodex.brarodex.listener.OnGetTongueDiagnoseRecordListener;
import cn.brarodex.brarodex.model.TongueModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.ClickableNoDataView;
import cn.brarodex.brarodex.widget.ImageDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TongueFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnGetTongueDiagnoseRecordListener {

    /**
     * Page name passed to MobclickAgent in onResume and onPause.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Application context, used for the local broadcast manager and both adapters' inflaters in
     * place of the hosting activity.
     */
    private Context context = DoctorApplication.getContext();
    /**
     * The same instance is handed to BodyTagsAdapter, so it must be cleared and refilled, never
     * replaced. A new list object would leave the adapter showing the old one.
     */
    private List<BodyTag> bodyTags = new ArrayList<>();
    /**
     * Shared by reference with QuestionsAdapter like bodyTags. Each entry is one question taken
     * from a ";;"-separated string.
     */
    private List<String> questions = new ArrayList<>();

    /**
     * Set after the first load in onViewCreated. The field outlives the view, so a recreated view
     * skips that load and relies on lazyLoad or the broadcast instead.
     */
    private boolean isLoaded = false;
    /**
     * A new receiver is made and registered on each onViewCreated and unregistered in
     * onDestroyView, so every view lifetime holds exactly one registration.
     */
    private LocalBroadcastManager lbm;
    private BroadcastReceiver receiver;

    private TongueModel tongueModel;

    private ListView bodyTagList;
    private BodyTagsAdapter bodyTagsAdapter;
    private ListView questionList;
    private QuestionsAdapter questionsAdapter;
    private ClickableNoDataView noData;
    private TextView interval;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tongue, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before loadView runs at the end of this method.
        tongueModel = new TongueModel();

        bodyTagList = view.findViewById(R.id.list1);
        // The adapter keeps the fragment's bodyTags instance, which the success callback later
        // fills.
        bodyTagList.setAdapter(bodyTagsAdapter = new BodyTagsAdapter(bodyTags));
        // Only body tag rows react to taps; the question list gets no item listener.
        bodyTagList.setOnItemClickListener(this);

        questionList = view.findViewById(R.id.list2);
        questionList.setAdapter(questionsAdapter = new QuestionsAdapter(questions));

        noData = view.findViewById(R.id.no_data);
        noData.setLinkClickListener(new ClickableNoDataView.OnLinkClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(getActivity(), TongueCameraActivity.class));
            }
        });

        interval = view.findViewById(R.id.interval);

        view.findViewById(R.id.btn_recheck).setOnClickListener(this);

        // Any local broadcast with action "refresh_tongue" refetches the record while this view
        // exists.
        lbm = LocalBroadcastManager.getInstance(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadView();
            }
        };
        lbm.registerReceiver(receiver, new IntentFilter("refresh_tongue"));

        // The first creation loads immediately; later recreations of the same instance skip this.
        if (!isLoaded) {
            loadView();
            isLoaded = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recheck://重新检查
                startActivity(new Intent(getActivity(), TongueCameraActivity.class));
                break;
        }
    }

    /**
     * Callback method to be invoked when an item in this ListView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is used directly as the index into bodyTags, because this list has no header
        // rows.
        BodyTag bodyTag = bodyTags.get(position);
        showDetail(bodyTag.getDetailImageUrl());
    }

    /**
     * Opens a dialog showing the detail image of the tapped tag.
     */
    private void showDetail(String imgUrl) {
        ImageDialog.showDialog(getActivity(), imgUrl, null);
    }

    @Override
    protected void lazyLoad() {
        // Skipped until onViewCreated has run its first load, because tongueModel and the views
        // are null before then.
        if (isLoaded) {
            loadView();
        }
    }

    @Override
    public void loadView() {
        // Results arrive through one of the two callbacks below, and each one calls removeLoading.
        displayLoading();
        tongueModel.getTongueDiagnoseRecord(this);
    }

    @Override
    public void onGetTongueDiagnoseRecordSuccess(TongueDiagnoseRecord record) {
        // A null record is handled like a failure: the main content is marked as not loaded and
        // the no-data link is enabled.
        if (record == null) {
            setLoadResult(false, R.id.main);
            noData.setEnable(true);
        } else {
            noData.setEnable(false);
            setDuration(record.getCreateTime());
            bodyTags.clear();
            // With null body tags the list simply stays empty after the clear.
            if (record.getBodyTags() != null) {
                bodyTags.addAll(record.getBodyTags());
            }
            bodyTagsAdapter.notifyDataSetChanged();
            questions.clear();
            List<DiagnoseQaRecord> diagnoseQaRecords = record.getDiagnoseQaRecords();
            for (DiagnoseQaRecord qaRecord : diagnoseQaRecords) {
                String bodyTagQuestions = qaRecord.getUserSelectQuestions();
                if (!TextUtils.isEmpty(bodyTagQuestions)) {
                    // split takes a regex, and ";;" has no special characters, so it matches
                    // literally. "A;;B;;C" gives A, B, C. Trailing empties are dropped, so
                    // "A;;B;;" gives only A and B.
                    String regularExpression = ";;";
                    String[] qs = bodyTagQuestions.split(regularExpression);
                    // Questions from every QA record are appended in record order into one flat
                    // list.
                    questions.addAll(Arrays.asList(qs));
                }
            }
            questionsAdapter.notifyDataSetChanged();
            setLoadResult(true, R.id.main);
        }
        removeLoading();
    }

    @Override
    public void onGetTongueDiagnoseRecordFailure(HttpExceptionMsg httpExceptionMsg) {
        setLoadResult(false, R.id.main);
        noData.setEnable(true);
        // The error is passed to the shared handler after the view has switched to no-data.
        HttpExceptionHandler.handle(httpExceptionMsg);
        removeLoading();
    }

    /**
     * Renders each BodyTag as a row with left and right background images, a name image loaded
     * from its URL and a bracketed remark.
     */
    private class BodyTagsAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(context);
        private List<BodyTag> bodyTags;

        public BodyTagsAdapter(List<BodyTag> bodyTags) {
            this.bodyTags = bodyTags;
        }

        @Override
        public int getCount() {
            return bodyTags.size();
        }

        @Override
        public Object getItem(int position) {
            return bodyTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position; no stable ids are used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BodyTag bodyTag = bodyTags.get(position);
            ViewHolder holder;
            // Standard view-holder recycling: child views are looked up once per inflated row and
            // reused through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_tongue_result, null);
                holder.bgLeft = convertView.findViewById(R.id.bg_left);
                holder.bgRight = convertView.findViewById(R.id.bg_right);
                holder.name = convertView.findViewById(R.id.name);
                holder.remark = convertView.findViewById(R.id.remark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The tag whose name equals this literal always gets its own background pair, whatever
            // its position.
            if ("平和".equals(bodyTag.getName())) {
                holder.bgLeft.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_pinghe_left));
                holder.bgRight.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_pinghe_right));
                holder.name.setImageURI(Uri.parse(bodyTag.getNameUrl()));
                // The remark is wrapped in square brackets; remark "abc" displays as "[abc]".
                holder.remark.setText(new StringBuffer("[").append(bodyTag.getRemark()).append("]"));
            } else {
                holder.name.setImageURI(Uri.parse(bodyTag.getNameUrl()));
                holder.remark.setText(new StringBuffer("[").append(bodyTag.getRemark()).append("]"));
                // Other tags cycle through three background pairs by position: 0, 3, 6 use set 1;
                // 1, 4 use set 2; 2, 5 use set 3. Every branch sets both backgrounds, so recycled
                // rows keep no stale image.
                if (position % 3 == 0) {
                    holder.bgLeft.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_1_left));
                    holder.bgRight.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_1_right));
                } else if (position % 3 == 1) {
                    holder.bgLeft.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_2_left));
                    holder.bgRight.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_2_right));
                } else if (position % 3 == 2) {
                    holder.bgLeft.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_3_left));
                    holder.bgRight.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_3_right));
                }
            }
            return convertView;
        }

        private class ViewHolder {
            SimpleDraweeView bgLeft;
            SimpleDraweeView bgRight;
            SimpleDraweeView name;
            TextView remark;
        }
    }

    /**
     * Shows each selected question as a plain text row, using the same holder recycling as
     * BodyTagsAdapter.
     */
    private class QuestionsAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(context);
        private List<String> questions;

        public QuestionsAdapter(List<String> questions) {
            this.questions = questions;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String q = questions.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_body_tag_questions, null);
                holder.question = convertView.findViewById(R.id.question);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.question.setText(q);
            return convertView;
        }

        private class ViewHolder {
            TextView question;
        }
    }

    /**
     * Formats the time since the given millisecond timestamp. A timestamp later than now is
     * clamped to a zero duration.
     */
    private void setDuration(long timestamp) {
        long now = Calendar.getInstance().getTimeInMillis();
        String duration = FormatUtil.formatDuration(now - timestamp > 0 ? now - timestamp : 0);
        String text = new StringBuffer("距上次检查已经").append(duration).toString();
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ca7e5c"));
        // The fixed prefix "距上次检查已经" is 7 characters long, so span [7, length) colours only the
        // formatted duration. The next span bolds the same range.
        spanString.setSpan(span, 7, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan spanBold = new StyleSpan(android.graphics.Typeface.BOLD);
        spanString.setSpan(spanBold, 7, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        interval.setText(spanString);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here is paired with the page end in onPause under the same tag.
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a later broadcast would call loadView against destroyed views, and each
        // new view would add another receiver.
        lbm.unregisterReceiver(receiver);
    }
}
