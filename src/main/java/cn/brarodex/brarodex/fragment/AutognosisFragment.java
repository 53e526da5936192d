/*
 * Shows the current user's diagnosis logs as a paged list. Pages are fetched through UserModel,
 * and the inner adapter draws each row in one of three layouts. loadView shows the loading view
 * and requests page pageNo. On success the items are appended, the total is recorded, pageNo is
 * advanced, and the "no more" footer and the no-data view are switched on or off. On failure the
 * failure layout is shown, but only for the first page. Binding the last row requests the next
 * page, so scrolling drives paging, and showing the fragment again restarts from page 1.
 */
package cn.brarodex.brarodex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.AddMedicalHistoryActivity;
import cn.brarodex.brarodex.bean.DiagnoseLog;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnGetAllDiagnoseLogsListener;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.AcupiontLevelUtil;
import cn.brarodex.brarodex.utils.DisplayUtil;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.AutoLineFeedLayout;
import cn.brarodex.brarodex.widget.ClickableNoDataView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AutognosisFragment extends BaseFragment implements OnGetAllDiagnoseLogsListener {
    /**
     * Page name passed to MobclickAgent, so the onPageStart and onPageEnd calls pair up.
     */
    private String tag = getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    /**
     * Holds every page loaded so far and is read directly by the adapter, so every change to it
     * must be followed by notifyDataSetChanged.
     */
    private List<DiagnoseLog> diagnoseLogs = new ArrayList<>();
    private LogsAdapter adapter;
    private UserModel userModel;
    private User user;
    private ClickableNoDataView noData;
    private ListView list;
    private View noMore;
    private final int pageSize = 15;
    /**
     * pageNo is the next page to request, starting at 1, and it only advances after a non-empty
     * page arrives. totalCount is the server total from the last non-empty page, and it stays 0
     * until one arrives.
     */
    private int totalCount, pageNo = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_autognosis, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wires the reload button to loadView; the no-data link opens AddMedicalHistoryActivity.
        deployReload();
        deployNoData(new ClickableNoDataView.OnLinkClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(getActivity(), AddMedicalHistoryActivity.class));
            }
        });

        userModel = new UserModel();
        // Must be set before loadView runs, since loadView reads user.getId().
        user = userModel.getUserFromLocal();
        // The footer is inflated once and reused, so addFooterView and removeFooterView always
        // refer to the same instance.
        noMore = View.inflate(context, R.layout.footer_no_more, null);
        list = (ListView) view.findViewById(R.id.list);
        // The adapter has to exist before the first request, because the success callback calls
        // notifyDataSetChanged on it.
        list.setAdapter(adapter = new LogsAdapter());

        loadView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Resets paging and clears the old rows before reloading; without this the first page
            // would be appended after the items already shown.
            pageNo = 1;
            diagnoseLogs.clear();
            adapter.notifyDataSetChanged();
            loadView();
        }
    }

    @Override
    public void loadView() {
        displayLoading();
        // This fragment is the listener, so the result comes back through
        // onGetAllDiagnoseLogsSuccess or onGetAllDiagnoseLogsFailure.
        userModel.getAllDiagnoseLogs(user.getId(), pageNo, pageSize, this);
    }

    @Override
    public void onGetAllDiagnoseLogsSuccess(Page<DiagnoseLog> page) {
        // A null or empty page leaves the rows, totalCount and pageNo unchanged, so the next
        // request asks for the same page number again.
        if (page != null && page.getItems() != null && page.getItems().size() > 0) {
            diagnoseLogs.addAll(page.getItems());
            totalCount = page.getTotalCount();
            pageNo++;
            //刷新数据
            adapter.notifyDataSetChanged();
        }


        //判断是否全部数据都加载了
        if (totalCount != 0 && diagnoseLogs.size() == totalCount) {
            //如果加载了全部
            if (list.getFooterViewsCount() == 0) {
                // The footer appears only once every item has arrived; for example, totalCount 32
                // with pageSize 15 completes after page 3 (15 + 15 + 2). The count check stops it
                // being added twice. While totalCount is 0 the footer is never added, and passing
                // false makes it unselectable.
                list.addFooterView(noMore, null, false);
            }
        } else {
            //是否就要移除底部布局
            if (list.getFooterViewsCount() > 0) {
                // Taken off again whenever more items remain, for example after onHiddenChanged
                // has cleared the list.
                list.removeFooterView(noMore);
            }
        }

        //判断是否提示无数据
        if (diagnoseLogs.size() == 0) {
            // Order matters. setLoadResult(true) shows the list and hides the failure view, then
            // setNoData(true) hides the list again and enables the no-data view. In the reverse
            // order the empty list would end up visible.
            setLoadResult(true, R.id.list);
            setNoData(true, R.id.list);
        } else {
            // With rows present, the no-data view is disabled first and then the list is shown.
            setNoData(false, R.id.list);
            setLoadResult(true, R.id.list);
        }

        removeLoading();
    }

    @Override
    public void onGetAllDiagnoseLogsFailure(HttpExceptionMsg httpExceptionMsg) {
        // Only a first-page failure replaces the list with the failure layout; a later page
        // failing keeps the rows already shown. pageNo is not advanced, so a retry fetches the
        // same page.
        if (pageNo == 1) {
            setLoadResult(false, R.id.list);
        }

        // Reporting of the error is left to HttpExceptionHandler; the loading view is then hidden
        // in every case.
        HttpExceptionHandler.handle(httpExceptionMsg);
        removeLoading();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    /**
     * Binds diagnoseLogs to rows, choosing one of three layouts from each log's diagnose type.
     */
    private class LogsAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(context);
        //数据类型
        private final int TYPE_TONGUE = 0, TYPE_EYE = 1, TYPE_JINGLUO = 2;

        /**
         * Pixel sizes for the eye-diagnosis viscera labels, converted from dp once per adapter.
         */
        private final int paddingH = DisplayUtil.dip2px(7);
        private final int height = DisplayUtil.dip2px(25);
        private final int minWidth = DisplayUtil.dip2px(40);


        @Override
        public int getCount() {
            return diagnoseLogs.size();
        }

        @Override
        public Object getItem(int position) {
            return diagnoseLogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderTongue tongue = null;
            ViewHolderEye eye = null;
            ViewHolderJingluo jingluo = null;

            // Binding the last row fetches the next page, but only when no request is showing the
            // loading view and fewer than totalCount rows are loaded. For example, with 15 of 32
            // loaded, binding position 14 requests page 2. The isLoading check keeps repeated
            // binds from sending duplicate requests.
            if (position == diagnoseLogs.size() - 1 && !isLoading() && diagnoseLogs.size() < totalCount) {
                loadView();
            }

            DiagnoseLog diagnoseLog = diagnoseLogs.get(position);
            int type = getItemViewType(position);

            // ListView hands back convert views of the same view type only, so on reuse the cast
            // of the tag matches the holder created for that type.
            if (convertView == null) {
                switch (type) {
                    case TYPE_TONGUE:
                        tongue = new ViewHolderTongue();
                        convertView = inflater.inflate(R.layout.listview_item_diagnose_logs_tongue, null);

                        tongue.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                        tongue.tagFirst = (TextView) convertView.findViewById(R.id.tag_first);
                        tongue.tagSecond = (TextView) convertView.findViewById(R.id.tag_second);
                        tongue.tagThird = (TextView) convertView.findViewById(R.id.tag_third);
                        tongue.img = (SimpleDraweeView) convertView.findViewById(R.id.img);

                        convertView.setTag(tongue);
                        break;
                    case TYPE_EYE:
                        eye = new ViewHolderEye();
                        convertView = inflater.inflate(R.layout.listview_item_diagnose_logs_eye, null);

                        eye.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                        eye.visceras = (AutoLineFeedLayout) convertView.findViewById(R.id.visceras);

                        convertView.setTag(eye);
                        break;
                    case TYPE_JINGLUO:
                        jingluo = new ViewHolderJingluo();
                        convertView = inflater.inflate(R.layout.listview_item_diagnose_logs_jingluo, null);

                        jingluo.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                        jingluo.acupiont = (TextView) convertView.findViewById(R.id.acupiont);
                        jingluo.level = (TextView) convertView.findViewById(R.id.level);

                        convertView.setTag(jingluo);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_TONGUE:
                        tongue = (ViewHolderTongue) convertView.getTag();
                        break;
                    case TYPE_EYE:
                        eye = (ViewHolderEye) convertView.getTag();
                        break;
                    case TYPE_JINGLUO:
                        jingluo = (ViewHolderJingluo) convertView.getTag();
                        break;
                }
            }

            switch (type) {
                case TYPE_TONGUE:
                    // All three row types format createTime the same way.
                    tongue.dateTime.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm", diagnoseLog.getCreateTime()));
                    tongue.img.setImageURI(Uri.parse(diagnoseLog.getTongueUrl()));

                    // Only the first three comma-separated tags are shown. All three views are
                    // hidden first, so a recycled row keeps no tags from its previous item. For
                    // example, "a,,b" shows the first and third views and leaves the second
                    // hidden.
                    String[] tags = diagnoseLog.getBodyTagNames().split(",");
                    tongue.tagFirst.setVisibility(View.GONE);
                    tongue.tagSecond.setVisibility(View.GONE);
                    tongue.tagThird.setVisibility(View.GONE);

                    if (tags.length >= 1 && !TextUtils.isEmpty(tags[0])) {
                        tongue.tagFirst.setText(tags[0]);
                        tongue.tagFirst.setVisibility(View.VISIBLE);
                    }
                    if (tags.length >= 2 && !TextUtils.isEmpty(tags[1])) {
                        tongue.tagSecond.setText(tags[1]);
                        tongue.tagSecond.setVisibility(View.VISIBLE);
                    }
                    if (tags.length >= 3 && !TextUtils.isEmpty(tags[2])) {
                        tongue.tagThird.setText(tags[2]);
                        tongue.tagThird.setVisibility(View.VISIBLE);
                    }
                    break;
                case TYPE_EYE:
                    eye.dateTime.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm", diagnoseLog.getCreateTime()));
                    // Clears the labels left by the recycled row's previous item before new ones
                    // are added.
                    eye.visceras.removeAllViews();

                    String viscerasStr = diagnoseLog.getVisceras();
                    if (!TextUtils.isEmpty(viscerasStr)) {
                        String[] visceras = viscerasStr.split(",");

                        // Builds one styled TextView per non-empty comma-separated entry; an empty
                        // or null visceras string adds none.
                        for (String viscera : visceras) {
                            if (!TextUtils.isEmpty(viscera)) {
                                TextView textView = new TextView(context);
                                textView.setText(viscera);
                                textView.setHeight(height);
                                textView.setBackgroundResource(R.drawable.bg_white_dash_brown);
                                textView.setGravity(Gravity.CENTER);
                                textView.setLines(1);
                                textView.setMinWidth(minWidth);
                                textView.setPadding(paddingH, 0, paddingH, 0);
                                textView.setTextColor(Color.parseColor("#ca7e5c"));
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                textView.getPaint().setFakeBoldText(true);

                                eye.visceras.addView(textView);
                            }
                        }
                    }
                    break;
                case TYPE_JINGLUO:
                    jingluo.dateTime.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm", diagnoseLog.getCreateTime()));
                    jingluo.acupiont.setText(diagnoseLog.getAcupoint());
                    // Label text followed by the pain level as converted by
                    // AcupiontLevelUtil.parse.
                    jingluo.level.setText(new StringBuffer("痛感级别 ").append(AcupiontLevelUtil.parse(diagnoseLog.getPainLevel())));
                    break;
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the log's diagnoseType string to a view type constant; a string other than
            // these three leaves -1.
            DiagnoseLog diagnoseLog = diagnoseLogs.get(position);
            String type = diagnoseLog.getDiagnoseType();
            int viewType = -1;
            switch (type) {
                case "tongueDiagnose": //舌诊
                    viewType = TYPE_TONGUE;
                    break;
                case "eyeDiagnose": //眼诊
                    viewType = TYPE_EYE;
                    break;
                case "meridian": //经络
                    viewType = TYPE_JINGLUO;
                    break;
            }
            return viewType;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the number of distinct types (0 to 2) that getItemViewType returns, so
            // ListView keeps a separate recycle pool for each.
            return 3;
        }


        /**
         * Each holder caches its row's child views in the row tag, so a reused row skips the
         * findViewById calls.
         */
        private class ViewHolderTongue {
            TextView dateTime;
            TextView tagFirst;
            TextView tagSecond;
            TextView tagThird;
            SimpleDraweeView img;
        }

        private class ViewHolderEye {
            TextView dateTime;
            AutoLineFeedLayout visceras;
        }

        private class ViewHolderJingluo {
            TextView dateTime;
            TextView acupiont;
            TextView level;
        }
    }
}
