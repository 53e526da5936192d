/*
 * Shows the meridian whose hour range covers the current hour of day, with its meridian and body
 * images and a list of its acupoints. Loading starts from the lazyLoad hook; the model hands all
 * meridians to the success callback, which picks one with filterJingLuo, updates both images and
 * refills the acupoint list in place. Tapping an acupoint opens the acupoint screen with that
 * acupoint, tagged with the chosen meridian's name.
 */
package cn.brarodex.brarodex.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.AcupointActivity;
import cn.brarodex.brarodex.bean.Acupoint;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.JingLuo;
import cn.brarodex.brarodex.listener.OnGetAllJingLuoInfosListener;
import cn.brarodex.brarodex.model.JingLuoModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JingLuoFragment extends BaseListFragment implements OnGetAllJingLuoInfosListener {

    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private String tag  = getClass().getSimpleName();
    private Context context  = DoctorApplication.getContext();

    private AcupointListAdapter adapter;
    private JingLuoModel        jingLuoModel;
    /**
     * Meridian chosen by the last successful load; the row click handlers read it when tapped.
     */
    private JingLuo             jingLuo;
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it here is what
     * the adapter shows after notifyDataSetChanged.
     */
    private List<Acupoint>      acupoints   = new ArrayList<Acupoint>();

    private SimpleDraweeView meridiansImg;
    private SimpleDraweeView img;
    private ListView         list;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jingluo,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        jingLuoModel    = new JingLuoModel();
        meridiansImg    = (SimpleDraweeView)view.findViewById(R.id.meridians_img);
        img             = (SimpleDraweeView)view.findViewById(R.id.img);
        list            = (ListView)view.findViewById(R.id.list);
        list.setAdapter(adapter = new AcupointListAdapter(acupoints));
        list.setFocusable(false);
    }

    @Override
    protected void lazyLoad() {
        // Deferred loading simply delegates to loadView.
        loadView();
    }

    @Override
    public void loadView() {
        // Each call fetches every meridian; the choice by hour happens in the success callback.
        jingLuoModel.getAllJingLuoInfos(this);
    }

    @Override
    public void onGetAllJingLuoInfosSuccess(List<JingLuo> jingluos) {
        JingLuo jingLuo     = filterJingLuo(jingluos);
        // When no meridian covers the current hour, the images and acupoint list keep whatever
        // they showed before.
        if (jingLuo == null) {
            return;
        }
        this.jingLuo        = jingLuo;
        meridiansImg.setImageURI(Uri.parse(jingLuo.getMeridianImageUrl()));
        // The body image goes through a controller with auto-play enabled so an animated image
        // starts by itself; the meridian image above is set by plain URI.
        AbstractDraweeController    draweeController    = Fresco.newDraweeControllerBuilder()
                .setUri(jingLuo.getBodyImageUrl()).setAutoPlayAnimations(true).build();
        img.setController(draweeController);
        // Cleared and refilled in place rather than replaced, so the adapter's reference stays
        // valid.
        acupoints.clear();
        acupoints.addAll(jingLuo.getAcupoints());
        adapter.notifyDataSetChanged();
        System.gc();
    }

    @Override
    public void onGetAllJingLuoInfosFailure(HttpExceptionMsg httpExceptionMsg) {
        // On failure the error goes to the shared handler and the view is left unchanged.
        HttpExceptionHandler.handle(httpExceptionMsg);
    }

    //返回第一个覆盖当前小时的经络
    private JingLuo filterJingLuo(List<JingLuo>  jingluos) {
        // Meridians are checked in list order and the first match wins; null is returned for a
        // null or empty list or when none match.
        JingLuo jingLuo     = null;
        Calendar    c       = Calendar.getInstance();
        // Hour of day from 0 to 23 in the device's time zone.
        int currentHour     = c.get(Calendar.HOUR_OF_DAY);
        if (jingluos!=null && jingluos.size()!=0) {
            for (JingLuo item : jingluos) {
                // A range with begin before end matches begin <= hour < end, e.g. begin 9 and end
                // 11 match at 9 and 10 but not 11; a range with begin after end matches only at
                // hour 23 or 0, e.g. begin 23 and end 1 match at 0 but not at 1; equal begin and
                // end never match, and null entries are skipped.
                if (item!=null &&
                    ((item.getBeginTime()<item.getEndTime() && item.getBeginTime()<=currentHour && item.getEndTime()>currentHour)
                    || (item.getBeginTime()>item.getEndTime() && (currentHour==23 || currentHour==0)))   ) {
                    jingLuo     = item;
                    break;
                }
            }
        }
        return jingLuo;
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

    private class AcupointListAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(context);
        /**
         * Refers to the fragment's own acupoint list, so refills there show up here.
         */
        private List<Acupoint> acupoints;

        public AcupointListAdapter(List<Acupoint> acupoints) {
            this.acupoints  = acupoints;
        }

        @Override
        public int getCount() {
            return acupoints.size();
        }

        @Override
        public Object getItem(int position) {
            return acupoints.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Acupoint acupoint = acupoints.get(position);
            ViewHolder holder;
            if (convertView==null) {
                holder  = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_acupoint,null);
                holder.btnText  = (TextView)convertView.findViewById(R.id.btn);
                convertView.setTag(holder);
            } else {
                holder  = (ViewHolder)convertView.getTag();
            }
            holder.btnText.setText(acupoint.getName());
            // Both branches set background and text colour, so a recycled row never keeps the
            // previous row's selected style.
            if (acupoint.isSelected()) {
                holder.btnText.setBackgroundResource(R.drawable.btn_bg_brown);
                holder.btnText.setTextColor(ContextCompat.getColor(context,R.color.text_color_white));
            } else {
                holder.btnText.setBackgroundResource(R.drawable.btn_bg_border_brown_bg_white);
                holder.btnText.setTextColor(ContextCompat.getColor(context,R.color.text_color_dark_gray));
            }
            // A new listener is set on every bind so it captures this row's acupoint rather than
            // one from a recycled view.
            holder.btnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开穴位详情页面
                    Intent intent   = new Intent(getActivity(), AcupointActivity.class);
                    Bundle bundle   = new Bundle();
                    // The meridian name is taken at click time and written onto the acupoint
                    // object itself before it is passed as a Serializable extra under the key
                    // "acupoint".
                    acupoint.setJingLuoName(jingLuo.getJingLuoName());
                    bundle.putSerializable("acupoint", acupoint);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView btnText;
        }
    }
}
