/*
 * Shows the latest eye diagnosis as a list of examined positions, each with an organ name and
 * image, plus a line stating how long ago the check was made. Loading starts from lazyLoad or from
 * a local "refresh_eye" broadcast; both call loadView, which shows a loading state and asks
 * EyeModel for records with this fragment as the callback. The success callback refills the list
 * that the adapter shares and toggles the no-data view, while the failure callback shows the
 * no-data view and passes the error on. The receiver registered in onViewCreated is unregistered
 * in onDestroyView.
 */
package cn.brarodex.brarodex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.LeftEyeDiagnoseActivity;
import cn.brarodex.brarodex.bean.EyeDiagnoseRecord;
import cn.brarodex.brarodex.bean.EyePosition;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.listener.OnGetEyeDiagnoseRecordsListener;
import cn.brarodex.brarodex.model.EyeModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.ClickableNoDataView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EyeFragment extends BaseListFragment implements OnGetEyeDiagnoseRecordsListener, View.OnClickListener {
    //调试信息tag
    private final String tag = this.getClass().getSimpleName();

    /**
     * Application context, used for the broadcast manager and the adapter's inflater, so neither
     * of them depends on the hosting activity.
     */
    private Context context = DoctorApplication.getContext();
    private EyeModel eyeModel;

    //眼诊断记录列表
    private List<EyePosition> poss = new ArrayList<>();
    private RecordListAdapter adapter;
    private ListView list;

    //无数据提示视图
    private ClickableNoDataView noData;

    //间隔时间文本框
    private TextView interval;

    //广播管理器
    private LocalBroadcastManager lbm;
    private BroadcastReceiver receiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eye, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化模型层
        eyeModel = new EyeModel();

        //初始化数据列表
        list = (ListView) view.findViewById(R.id.list);
        // The adapter holds this same list object, so rows change only through clear and addAll on
        // poss followed by notifyDataSetChanged; assigning a new list to poss would leave the
        // adapter showing the old one.
        list.setAdapter(adapter = new RecordListAdapter(poss));

        //初始化无数据提示视图
        noData = (ClickableNoDataView) view.findViewById(R.id.no_data);
        // Empty-state link, offering a first diagnosis when there is nothing to show.
        noData.setLinkClickListener(new ClickableNoDataView.OnLinkClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(getActivity(), LeftEyeDiagnoseActivity.class));
            }
        });

        //初始化间隔时间文本框
        interval = (TextView) view.findViewById(R.id.interval);

        //初始化重新检查按钮
        view.findViewById(R.id.btn_recheck).setOnClickListener(this);

        //初始化广播管理器和接收机
        lbm = LocalBroadcastManager.getInstance(context);
        // Any local broadcast with the action "refresh_eye" triggers a full reload through
        // loadView.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadView();
            }
        };
        // Registered once per view creation and paired with the unregister in onDestroyView.
        lbm.registerReceiver(receiver, new IntentFilter("refresh_eye"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recheck:
                startActivity(new Intent(getActivity(), LeftEyeDiagnoseActivity.class));
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        loadView();
    }

    @Override
    public void loadView() {
        // Every callback path below ends with removeLoading, which balances this call.
        displayLoading();
        eyeModel.getEyeDiagnoseRecords(this);
    }

    @Override
    public void onGetEyeDiagnoseRecordsSuccess(EyeDiagnoseRecord eyeDiagnoseRecord) {
        // A null record is handled like a failed request: main content marked as not loaded and
        // the no-data link enabled.
        if (eyeDiagnoseRecord == null) {
            setLoadResult(false, R.id.main);
            noData.setEnable(true);
        } else {
            noData.setEnable(false);

            //设置间隔时间文本框
            setDuration(eyeDiagnoseRecord.getCreateTime());

            //设置诊断记录数据列表
            poss.clear();
            // A record without positions still shows the main content and the interval text, just
            // with an empty list.
            if (eyeDiagnoseRecord.getEyePositions() != null) {
                poss.addAll(eyeDiagnoseRecord.getEyePositions());
            }
            adapter.notifyDataSetChanged();

            setLoadResult(true, R.id.main);
        }
        removeLoading();
    }

    @Override
    public void onGetEyeDiagnoseRecordsFailure(HttpExceptionMsg httpExceptionMsg) {
        setLoadResult(false, R.id.main);
        noData.setEnable(true);
        // The error goes to the shared handler only after the views are switched to the empty
        // state.
        HttpExceptionHandler.handle(httpExceptionMsg);
        removeLoading();
    }

    /**
     * 设置间隔时间文本框
     *
     * @param createTime 上次检查的时间
     */
    private void setDuration(long createTime) {
        long timeStamp = Calendar.getInstance().getTimeInMillis();
        String duration;
        long delta = timeStamp - createTime;
        //时间差为负时按0处理
        delta = delta > 0 ? delta : 0;
        duration = FormatUtil.formatDuration(delta);

        StringBuffer sb = new StringBuffer("距上次检查已经");
        sb.append(duration);
        String s = sb.toString();
        SpannableString spanString = new SpannableString(s);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ca7e5c"));
        // Offset 7 is the length of the seven-character prefix, so the color and the bold style
        // below cover only the formatted duration.
        spanString.setSpan(span, 7, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
        spanString.setSpan(spanBold, 7, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        interval.setText(spanString);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing under the simple class name; it starts here and ends in onPause.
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
        // Without this, the receiver would keep calling loadView after the view is gone.
        lbm.unregisterReceiver(receiver);
    }

    private class RecordListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<EyePosition> poss;

        public RecordListAdapter(List<EyePosition> poss) {
            inflater = LayoutInflater.from(context);
            this.poss = poss;
        }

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
            // The position doubles as the row id, since the items carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            EyePosition pos = poss.get(position);

            // A fresh row is inflated and its child views cached in a holder; recycled rows reuse
            // the holder from their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_eye_diagnose_record, null);
                holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
                holder.bgOrgan = (SimpleDraweeView) convertView.findViewById(R.id.bg_organ);
                holder.bgLeft = convertView.findViewById(R.id.bg_left);
                holder.organ = (TextView) convertView.findViewById(R.id.organ);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.organ.setText(pos.getOrgan());
            // The image URL is parsed as given, so an empty URL reaches the view as an empty Uri.
            holder.icon.setImageURI(Uri.parse(pos.getImgUrl()));

            // Backgrounds cycle through four drawable pairs by position modulo 4, e.g. position 5
            // gives 1 and uses the "bro" pair. Each branch sets both views, so a recycled row
            // never keeps the previous row's colors.
            if (position % 4 == 0) {
                holder.bgOrgan.setImageURI(Uri.parse("res:///" + R.drawable.bg_eye_assist_organ_r));
                holder.bgLeft.setBackgroundResource(R.drawable.bg_eye_assist_liver_r);
            } else if (position % 4 == 1) {
                holder.bgOrgan.setImageURI(Uri.parse("res:///" + R.drawable.bg_eye_assist_organ_bro));
                holder.bgLeft.setBackgroundResource(R.drawable.bg_eye_assist_liver_bro);
            } else if (position % 4 == 2) {
                holder.bgOrgan.setImageURI(Uri.parse("res:///" + R.drawable.bg_eye_assist_organ_yel));
                holder.bgLeft.setBackgroundResource(R.drawable.bg_eye_assist_liver_yel);
            } else if (position % 4 == 3) {
                holder.bgOrgan.setImageURI(Uri.parse("res:///" + R.drawable.bg_eye_assist_organ_a));
                holder.bgLeft.setBackgroundResource(R.drawable.bg_eye_assist_liver_a);
            }

            return convertView;
        }

        /**
         * Holds the four child views found on first inflation, so getView does not search the row
         * again.
         */
        private class ViewHolder {
            SimpleDraweeView icon;
            SimpleDraweeView bgOrgan;
            TextView organ;
            View bgLeft;
        }
    }
}
