/*
 * Home screen fragment that shows three things: a paged list of recommended articles, a header row
 * with an acupoint picked for the current time slot, and a body-tag panel built from the latest
 * tongue diagnosis record. Models send results back through the listener callbacks this class
 * implements, and those callbacks update shared fields (recommendArticles, pageNo, totalCount,
 * loading) that the inner adapter reads. Pull-to-refresh, a city change and reload flags on the
 * application object each restart paging from page 1. Binding the last row requests the next page.
 * The chosen acupoint is cached with a time token and is only replaced when the token changes.
 */
package cn.brarodex.brarodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.AcupointActivity;
import cn.brarodex.brarodex.activity.ArticleDetailActivity;
import cn.brarodex.brarodex.activity.CityListActivity;
import cn.brarodex.brarodex.activity.LeftEyeDiagnoseActivity;
import cn.brarodex.brarodex.activity.PushSettingActivity;
import cn.brarodex.brarodex.activity.RecordActivity;
import cn.brarodex.brarodex.activity.TongueCameraActivity;
import cn.brarodex.brarodex.bean.Acupoint;
import cn.brarodex.brarodex.bean.AcupointPushObject;
import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.JingLuo;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.RecommendArticle;
import cn.brarodex.brarodex.bean.TongueDiagnoseRecord;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnGetAllJingLuoInfosListener;
import cn.brarodex.brarodex.listener.OnGetRecommendArticlesListener;
import cn.brarodex.brarodex.listener.OnGetTongueDiagnoseRecordListener;
import cn.brarodex.brarodex.model.ArticleModel;
import cn.brarodex.brarodex.model.JingLuoModel;
import cn.brarodex.brarodex.model.TongueModel;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.CalenderUtil;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.utils.TimeUtil;
import cn.brarodex.brarodex.widget.PopMenu;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click, item-click, refresh and model-callback listener, so every async result
 * lands back in this instance on the UI thread path the models use.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,OnGetAllJingLuoInfosListener,
        AdapterView.OnItemClickListener,
        OnGetTongueDiagnoseRecordListener,
        OnGetRecommendArticlesListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Drop-down menu shown under the toolbar "more" button. Its item order defines the positions
     * handled in MenuItemClickListener.
     */
    private PopMenu popMenu;
    /**
     * header is inflated apart from the layout and attached to the list only once an acupoint is
     * known. The other views make up the body-tag panel.
     */
    private View header,body,bodytag,bodytag1,bodytag2,bodytag3;
    private TextView tag1,tag2,tag3;
    private TextView headerTitle, headerIntro, headerTime;
    private View headerNoRead;
    private SimpleDraweeView headerImg;
    /**
     * Page name reported to MobclickAgent in onResume/onPause.
     */
    private String tag = getClass().getSimpleName();
    private UserModel userModel;
    private JingLuoModel jingLuoModel;
    private TongueModel tongueModel;
    private ListView list;
    private ArticleModel articleModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Application object, also used to hold the reloadHomeArticles and reloadHomeBodyTags flags
     * that onResume reads and onDestroy sets.
     */
    private DoctorApplication context = (DoctorApplication) DoctorApplication.getContext();
    private User user;
    private Acupoint acupoint;
    /**
     * Request code for CityListActivity, matched in onActivityResult.
     */
    private final int FLAG_SELECT_CITY = 101;
    /**
     * Accumulates every loaded page in order and backs ListAdapter. It is cleared on refresh and
     * on reload.
     */
    List<RecommendArticle> recommendArticles = new ArrayList<>();
    /**
     * Taken from the last non-empty page. It is not reset on refresh, so the old value stays until
     * the first new page arrives.
     */
    private int totalCount; //数据总个数
    private final int pageSize = 15;
    /**
     * Next page to request, 1-based. It only advances when a non-empty page arrives.
     */
    private int pageNo = 1;
    /**
     * True from loadView until a success or failure callback, so getView does not start a second
     * request for the same page.
     */
    private boolean loading;   //正在加载
    private String city;
    /**
     * Inflated once and reused. It is added as a footer when all items are loaded and removed
     * otherwise.
     */
    private View noMore;   //没有更多文章了
    private View btnShezhen,spacer;
    private ListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*设置toolbar左右显示方式*/
        initToolbar(INIT_NETWORK_ERROR_RELOADABLE);
        setLeftNavigationIcon(R.drawable.selector_location);
        setTitle("锦囊");
        View right = setRightView(R.layout.toolbar_right_home);
        right.findViewById(R.id.btn_message).setOnClickListener(this);
        right.findViewById(R.id.btn_more).setOnClickListener(this);
        /*find ui*/
        userModel = new UserModel();
        jingLuoModel = new JingLuoModel();
        tongueModel = new TongueModel();
        articleModel = new ArticleModel();
        // The user and city must be loaded here because loadView passes the city and calls methods
        // on user when building the request.
        user = userModel.getUserFromLocal();
        city = userModel.getCity();
        setLeftNavigationText(city,R.color.text_color_brown1);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.brown);
        swipeRefreshLayout.setOnRefreshListener(this);
        list = (ListView) view.findViewById(R.id.list);
        // The header uses the article row layout, so the acupoint looks like another list entry.
        header = View.inflate(context, R.layout.listview_item_home_list, null);
        headerImg = (SimpleDraweeView) header.findViewById(R.id.img);
        headerNoRead = header.findViewById(R.id.icon_no_read);
        headerTime = (TextView) header.findViewById(R.id.time);
        headerTitle = (TextView) header.findViewById(R.id.title);
        headerIntro = (TextView) header.findViewById(R.id.intro);
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Items are added in the order 0 tongue photo, 1 eye diagnosis, 2 records, matching the
        // switch in MenuItemClickListener.
        popMenu = new PopMenu(context);
        popMenu.addItem(R.drawable.icon_homepage_autodyne,"自拍舌诊");
        popMenu.addItem(R.drawable.icon_homepage_eye,"协助眼诊");
        popMenu.addItem(R.drawable.icon_homepage_record,"档　　案");
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popMenu.setOnItemClickListener(new MenuItemClickListener());
        noMore = View.inflate(context,R.layout.footer_no_more,null);
        // getView() already returns the inflated view at this point, which initViews relies on.
        initViews();
    }

    /**
     * Finds the body-tag panel views. This must run before onGetTongueDiagnoseRecordSuccess or
     * hiddenAllTag touch them.
     */
    private void initViews(){
        View view = getView();
        body = view.findViewById(R.id.body);
        btnShezhen = view.findViewById(R.id.btn_shezhen);
        btnShezhen.setOnClickListener(this);
        spacer = view.findViewById(R.id.spacer);
        bodytag = view.findViewById(R.id.bodytag);
        bodytag1 = view.findViewById(R.id.bodytag1);
        bodytag2 = view.findViewById(R.id.bodytag2);
        bodytag3 = view.findViewById(R.id.bodytag3);
        tag1 = (TextView) view.findViewById(R.id.tag1);
        tag2 = (TextView) view.findViewById(R.id.tag2);
        tag3 = (TextView) view.findViewById(R.id.tag3);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_shezhen:
                startActivity(new Intent(getActivity(), TongueCameraActivity.class));
                break;
            case R.id.btn_message:
                startActivity(new Intent(getActivity(), PushSettingActivity.class));
                break;
            case R.id.btn_more:
                // Anchors the popup to the button so it drops down from it.
                popMenu.showAsDropDown(getView().findViewById(R.id.btn_more));
                break;
        }
    }

    /**
     * ListView positions count header views, so position 0 is the acupoint only when the header
     * has been added. Otherwise the header count is subtracted: with the header present, position
     * 3 maps to recommendArticles index 2. The noMore footer is added as non-selectable, so it
     * never reaches this method.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0 && list.getHeaderViewsCount() > 0){
            // 穴位
            jingLuoModel.readAcupoint();
            headerNoRead.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(getActivity(),AcupointActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("acupoint",acupoint);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            RecommendArticle recommendArticle = recommendArticles.get(position - list.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
            // The "increase" extra is set only on the first open. This check must come before
            // articleModel.read below, which marks the article as read.
            if (!articleModel.isRead(recommendArticle.getId())){
                intent.putExtra("increase",true);
            }
            intent.putExtra("recommendId",recommendArticle.getId());
            intent.putExtra("time",recommendArticle.getCreateTime());
            Bundle bundle = new Bundle();
            bundle.putSerializable("article",recommendArticle.getArticle());
            intent.putExtras(bundle);
            articleModel.read(recommendArticle.getId());

            startActivity(intent);
            // Rebinds the rows so the opened article loses its unread dot.
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void leftNavigation() {
        Intent intent = new Intent(getActivity(), CityListActivity.class);
        intent.putExtra("city",city);
        // The result comes back in onActivityResult with FLAG_SELECT_CITY.
        startActivityForResult(intent,FLAG_SELECT_CITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only on RESULT_OK. The new city is shown, saved through userModel, and then
        // used by onRefresh to reload articles from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == FLAG_SELECT_CITY){
            city = data.getStringExtra("city");
            setLeftNavigationText(city,0);
            userModel.setCity(city);

            onRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown again after being hidden, the time slot may have changed,
            // so the acupoint is checked again.
            checkAndRotate();
        }
    }

    @Override
    public void loadView() {
        // Set before the delay so that rows bound during the 200 ms wait do not queue another
        // request.
        loading = true;
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                // Uses the current pageNo, city and user at the moment it runs. The result arrives
                // in onGetRecommendArticlesSuccess or onGetRecommendArticlesFailure.
                articleModel.getRecommendArticles(city,user.getAge(),
                        user.getUserGenderCharacter(),
                        user.getBodyTagNames(),
                        user.getEyeTagNames(),
                        CalenderUtil.getSeason(),
                        pageNo,pageSize,HomeFragment.this);

            }
        },200);
    }

    @Override
    public void onGetRecommendArticlesSuccess(Page<RecommendArticle> page) {
        loading = false;
        // Only a non-empty page is appended and advances pageNo, so an empty or null page leaves
        // paging where it was.
        if (page != null && page.getItems() != null && page.getItems().size() > 0){
            recommendArticles.addAll(page.getItems());
            totalCount = page.getTotalCount();
            pageNo++;
            adapter.notifyDataSetChanged();
        }

        // With totalCount 40 and pageSize 15, the loaded sizes go 15, 30, 40. Only at 40 does the
        // size equal the total, and the footer is added once. A totalCount of 0 never shows the
        // footer.
        if ((totalCount != 0 && recommendArticles.size() == totalCount)){
            if (list.getFooterViewsCount() == 0){
                list.addFooterView(noMore,null,false);
                list.setFooterDividersEnabled(false);
            }
        }else{
            if (list.getFooterViewsCount() > 0){
                // 移除noMore
                list.removeFooterView(noMore);
            }
        }

        // With no articles, the empty-data view replaces the list. Otherwise the list is shown.
        if (recommendArticles.size() == 0){
            // 显示sad
            setLoadResult(true, R.id.list);
            setNoData(true,R.id.list);
        }else{
            setNoData(false,R.id.list);
            setLoadResult(true, R.id.list);
        }

        // The spinner is hidden 400 ms later rather than at once.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 400);

    }

    @Override
    public void onGetRecommendArticlesFailure(HttpExceptionMsg httpExceptionMsg) {
        // Clearing loading lets the next bind of the last row retry the same pageNo. Already
        // loaded articles are kept.
        loading = false;
        HttpExceptionHandler.handle(httpExceptionMsg);

        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 400);
    }

    /**
     * Compares the stored token with TimeUtil.getDateAncientHour(). If they differ, a new acupoint
     * is fetched and chosen in onGetAllJingLuoInfosSuccess. If they match, the cached acupoint is
     * reused, and the header is filled only when it is not attached yet, so an attached header
     * keeps its current text and dot.
     */
    private void checkAndRotate() {
        // 查询穴位推送
        AcupointPushObject acupointPushObject = jingLuoModel.getAcupointPushObject();
        String currentToken = TimeUtil.getDateAncientHour();

        if (!currentToken.equals(acupointPushObject.getToken())){
            jingLuoModel.getAllJingLuoInfos(this);
        }else{
            Acupoint acupoint = acupointPushObject.getAcupoint();
            this.acupoint = acupoint;
            if (list.getHeaderViewsCount() == 0){
                headerImg.setImageURI(Uri.parse(acupoint.getImageUrl()));
                headerTime.setText(FormatUtil.formatDate("yyyy-M-d HH:mm",acupoint.getLastUpdateTime()));
                headerTitle.setText(acupoint.getName());
                headerIntro.setText(acupoint.getRemark());
                if (acupoint.isRead()){
                    headerNoRead.setVisibility(View.INVISIBLE);
                }else{
                    headerNoRead.setVisibility(View.VISIBLE);
                }
                list.addHeaderView(header);
            }
        }
    }

    /**
     * Picks the meridian for the current hour and shuffles its acupoint list, which reorders the
     * list inside that JingLuo, then takes the first one. The pick is stamped with the current
     * time, shown in the header (attached if missing), and saved with a fresh token so
     * checkAndRotate reuses it until the token changes.
     */
    @Override
    public void onGetAllJingLuoInfosSuccess(List<JingLuo> jingluos) {

            JingLuo jingLuo = filterJingLuo(jingluos);
            // When no meridian matches the hour, the header and cache stay as they were.
            if (jingLuo == null){
                return;
            }
            List<Acupoint> acupoints = jingLuo.getAcupoints();
            if (acupoints != null && acupoints.size() > 0){
                Collections.shuffle(acupoints);
                Acupoint acupoint = acupoints.get(0);
                acupoint.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
                acupoint.setJingLuoName(jingLuo.getJingLuoName());
                this.acupoint = acupoint;
                headerImg.setImageURI(Uri.parse(acupoint.getImageUrl()));
                headerTime.setText(FormatUtil.formatDate("yyyy-M-d HH:mm",acupoint.getLastUpdateTime()));
                headerTitle.setText(acupoint.getName());
                headerIntro.setText(acupoint.getRemark());
                if (acupoint.isRead()){
                    headerNoRead.setVisibility(View.INVISIBLE);
                }else{
                    headerNoRead.setVisibility(View.VISIBLE);
                }
                if (list.getHeaderViewsCount() == 0){
                    list.addHeaderView(header);
                }

                // The token is read again here, so the saved token belongs to the moment of the
                // response, not the request.
                String token = TimeUtil.getDateAncientHour();
                AcupointPushObject acupointPushObject = new AcupointPushObject();
                acupointPushObject.setToken(token);
                acupointPushObject.setAcupoint(acupoint);
                jingLuoModel.saveAcupointPushObject(acupointPushObject);
            }

    }

    /**
     * On failure nothing changes. The next checkAndRotate will try again because the token still
     * differs.
     */
    @Override
    public void onGetAllJingLuoInfosFailure(HttpExceptionMsg httpExceptionMsg) {

    }

    private void getAllBodyTag(){
        // The result arrives in onGetTongueDiagnoseRecordSuccess.
        tongueModel.getTongueDiagnoseRecord(this);
    }
    @Override
    public void onGetTongueDiagnoseRecordSuccess(TongueDiagnoseRecord tongueDiagnoseRecord) {
        // A null record or null tag list hides the whole panel. Otherwise the tags are reset and
        // up to three are shown. A first tag of "平和" shows bodytag and hides the tongue button and
        // spacer. Any other first tag goes into tag1. A second or third tag shows the button
        // again: for [平和, X], bodytag and bodytag2 are visible along with the button. An empty
        // list shows the panel with no tags and leaves the button as it was.
        if (tongueDiagnoseRecord != null){
            List<BodyTag> bodyTags = tongueDiagnoseRecord.getBodyTags();
            if (bodyTags != null){
                hiddenAllTag();
                body.setVisibility(View.VISIBLE);
                if (bodyTags.size() > 0){
                    BodyTag bodyTag = bodyTags.get(0);
                    // Putting the constant first keeps a null tag name from throwing.
                    if ("平和".equals(bodyTag.getName())){
                        spacer.setVisibility(View.GONE);
                        bodytag.setVisibility(View.VISIBLE);
                        // 隐藏社诊按钮
                        btnShezhen.setVisibility(View.GONE);
                    }else{
                        spacer.setVisibility(View.VISIBLE);
                        bodytag1.setVisibility(View.VISIBLE);
                        tag1.setText(bodyTag.getName());
                        btnShezhen.setVisibility(View.VISIBLE);
                    }
                }
                // Tags beyond the third are not shown.
                if (bodyTags.size() > 1){
                    BodyTag bodyTag = bodyTags.get(1);
                    bodytag2.setVisibility(View.VISIBLE);
                    tag2.setText(bodyTag.getName());
                    btnShezhen.setVisibility(View.VISIBLE);
                }
                if (bodyTags.size() > 2){
                    BodyTag bodyTag = bodyTags.get(2);
                    bodytag3.setVisibility(View.VISIBLE);
                    tag3.setText(bodyTag.getName());
                    btnShezhen.setVisibility(View.VISIBLE);
                }
            }else{
                body.setVisibility(View.GONE);
            }
        }else{
            body.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetTongueDiagnoseRecordFailure(HttpExceptionMsg httpExceptionMsg) {

    }

    /**
     * Closes the menu first, then opens the screen for the chosen position. Any other position
     * only closes the menu.
     */
    private class MenuItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popMenu.dismiss();
            switch (position){
                case 0:
                    startActivity(new Intent(getActivity(),TongueCameraActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(),LeftEyeDiagnoseActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(),RecordActivity.class));
                    break;
            }
        }
    }
    /**
     * Clears the previous record's tags before the new ones are applied. It does not change
     * btnShezhen.
     */
    private void hiddenAllTag(){
        bodytag.setVisibility(View.GONE);
        bodytag1.setVisibility(View.GONE);
        bodytag2.setVisibility(View.GONE);
        bodytag3.setVisibility(View.GONE);
        spacer.setVisibility(View.GONE);
    }
    /**
     * Returns the first non-null entry whose hour window contains the current hour, or null if
     * none does or the list is null or empty. A normal window needs begin <= hour < end: begin 3
     * and end 5 match hours 3 and 4. A wrapping window (begin > end) matches only hours 23 and 0,
     * whatever its bounds. A window where begin equals end never matches.
     */
    private JingLuo filterJingLuo(List<JingLuo> jingLuos){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        JingLuo jingLuo = null;
        if(jingLuos != null && jingLuos.size() != 0){
            for (JingLuo j : jingLuos) {
                if (j != null
                        && (
                        (j.getBeginTime() < j.getEndTime()&& j.getBeginTime()<=hour && j.getEndTime()>hour)
                                || (j.getBeginTime() > j.getEndTime() && (hour == 23||hour == 0))
                )){
                    jingLuo = j;
                    break;
                }

            }
        }
        return jingLuo;
    }
    /**
     * Clears the loaded articles and footer and resets pageNo so loading starts again at page 1.
     * It also reloads the body tags.
     */
    @Override
    public void onRefresh() {
        // 刷新
        recommendArticles.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        if (list.getFooterViewsCount() > 0){
            list.removeFooterView(noMore);
        }
        loadView();
        getAllBodyTag();
    }

    /**
     * Indexes start at 0 at the first article because ListView wraps header and footer views
     * outside this adapter.
     */
    private class ListAdapter extends BaseAdapter{

        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return recommendArticles.size();
        }

        @Override
        public Object getItem(int position) {
            return recommendArticles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Binding the last row starts the next page when no request is pending and fewer items
            // than totalCount are loaded. With 15 of 40 loaded, binding position 14 requests page
            // 2.
            if (position == recommendArticles.size() - 1 && !loading && recommendArticles.size() < totalCount){
                // 显示到最后一项时加载下一页
                loadView();
            }
            ViewHolder viewHolder = null;
            final RecommendArticle recommendArticle = recommendArticles.get(position);
            // Recycled rows reuse the ViewHolder stored in their tag, which avoids repeated
            // findViewById calls.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_home_list,null);
                viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
                viewHolder.noRead = convertView.findViewById(R.id.icon_no_read);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.intro = (TextView) convertView.findViewById(R.id.intro);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.img.setImageURI(Uri.parse(recommendArticle.getArticle().getLogoUrl()));
            viewHolder.time.setText(FormatUtil.formatDate("yyyy-M-d HH:mm",recommendArticle.getCreateTime()));
            viewHolder.title.setText(recommendArticle.getArticle().getTitle());
            viewHolder.intro.setText(recommendArticle.getArticle().getIntro());
            // The dot comes from articleModel on every bind, so notifyDataSetChanged updates it
            // after an article is read.
            if (articleModel.isRead(recommendArticle.getId())){
                viewHolder.noRead.setVisibility(View.GONE);
            }else{
                viewHolder.noRead.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class ViewHolder{
            SimpleDraweeView img;
            TextView time,title,intro;
            View noRead;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The acupoint is checked on every resume so a new time slot takes effect.
        checkAndRotate();

        // The user is read again first so profile changes reach the request. Each flag is cleared
        // once it has been handled.
        if(context.reloadHomeArticles){
            // 重新加载article
            user = userModel.getUserFromLocal();
            recommendArticles.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
            if (list.getFooterViewsCount() > 0){
                list.removeFooterView(noMore);
            }
            loadView();
            context.reloadHomeArticles = false;
        }
        if (context.reloadHomeBodyTags) {
            getAllBodyTag();
            context.reloadHomeBodyTags = false;
        }
        // Paired with onPageEnd in onPause under the same tag.
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    /**
     * Sets both flags so the next resume of a new instance reloads articles and body tags.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.reloadHomeBodyTags = true;
        context.reloadHomeArticles = true;
    }
}
