/*
 * Shows the body tags returned by the diagnosis, records them, and offers sharing and a way back
 * to the main screen. onCreate reads the "bodyTags" extra, substituting an empty list if it is
 * missing. It saves the comma-joined tag names through UserModel and sets two reload flags on the
 * application object. It then lists the tags, with tapping a row opening that tag's detail image.
 * The toolbar's right view opens a share dialog built in initShare, whose buttons send the same
 * web-page share to one of four platforms through ShareSDK, with one listener reporting the
 * outcome. The back key is ignored, so the finish button is the only exit this class offers.
 */
package cn.brarodex.brarodex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.Log;
import cn.brarodex.brarodex.widget.ImageDialog;
import cn.brarodex.brarodex.widget.Toast;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TongueResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String tag = this.getClass().getSimpleName();
    /**
     * Cast to the concrete application class so onCreate can set its reloadHomeBodyTags and
     * reloadHomeArticles fields.
     */
    private DoctorApplication context = (DoctorApplication) DoctorApplication.getContext();

    private List<BodyTag> bodyTags;

    /**
     * Built by initShare at the end of onCreate and shown by rightNavigation.
     */
    private DialogPlus shareDialog;
    /**
     * Decoded once in initShare and attached as the image of every share.
     */
    private Bitmap logo;

    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(context);
        setContentView(R.layout.activity_tongue_result);
        initToolbar();
        setTitle("舌诊结论");
        setLeftNavigationIcon(0);
        setLeftNavigationText(null);
        View rightView = setRightView(R.layout.toolbar_right_default);
        ((ImageView)rightView.findViewById(R.id.right_icon)).setImageResource(R.drawable.selector_share);
        ((TextView) rightView.findViewById(R.id.right_text)).setText("分享");
        // The whole right view, icon and text, forwards clicks to rightNavigation.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongueResultActivity.this.rightNavigation();
            }
        });
        userModel = new UserModel();
        bodyTags = (List<BodyTag>) getIntent().getSerializableExtra("bodyTags");
        // A missing extra becomes an empty list. The adapter then shows no rows and joint returns
        // "", which is what gets saved.
        bodyTags = bodyTags != null ? bodyTags : new ArrayList<BodyTag>();
        // joint([A, B]) produces "A,B", and that string is passed to saveBodyTags.
        userModel.saveBodyTags(joint(bodyTags));
        context.reloadHomeBodyTags = true;
        context.reloadHomeArticles = true;
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new BodyTagsAdapter(bodyTags));
        listView.setOnItemClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        initShare();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                Intent intent = new Intent(TongueResultActivity.this, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, if MainActivity is already in the task,
                // everything above it is finished and the existing instance receives this intent
                // in onNewIntent rather than being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("tongueDiagnosis", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds this same list object, so the clicked position indexes the tag shown
        // in that row.
        BodyTag bodyTag = bodyTags.get(position);
        showDetail(bodyTag.getDetailImageUrl());
    }

    @Override
    public void rightNavigation() {
        shareDialog.show();
    }

    private void showDetail(String url){
        ImageDialog.showDialog(this, url, null);
    }

    private String joint(List<BodyTag> tags){
        // onCreate never passes null, but the null branch returns "" anyway.
        if(tags == null){
            return "";
        }else{
            StringBuffer s = new StringBuffer();
            for(BodyTag t : tags){
                if(s.length() == 0){
                    s.append(t.getName());
                }else{
                    s.append(",").append(t.getName());
                }
            }
            return s.toString();
        }
    }

    private class BodyTagsAdapter extends BaseAdapter{
        private LayoutInflater inflater = LayoutInflater.from(context);
        /**
         * This references the activity's list rather than copying it.
         */
        private List<BodyTag> bodyTags;

        public BodyTagsAdapter(List<BodyTag> bodyTags){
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            BodyTag bodyTag = bodyTags.get(position);
            // ViewHolder pattern: the child views are looked up once per inflated row and cached
            // in the view's tag for reuse.
            if(convertView == null){
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item_tongue_result, null);
                vh.bgLeft = (SimpleDraweeView) convertView.findViewById(R.id.bg_left);
                vh.bgRight = (SimpleDraweeView) convertView.findViewById(R.id.bg_right);
                vh.name = (SimpleDraweeView) convertView.findViewById(R.id.name);
                vh.remark = (TextView) convertView.findViewById(R.id.remark);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }

            // background drawables referenced by resource id, cycling through three colour pairs
            if("平和".equals(bodyTag.getName())){
                vh.bgLeft.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_pinghe_left));
                vh.bgRight.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_pinghe_right));
                vh.name.setImageURI(Uri.parse(bodyTag.getNameUrl()));
                StringBuffer remark = new StringBuffer("[").append(bodyTag.getRemark()).append("]");
                vh.remark.setText(remark);
            }else{
                vh.name.setImageURI(Uri.parse(bodyTag.getNameUrl()));
                StringBuffer remark = new StringBuffer("[").append(bodyTag.getRemark()).append("]");
                vh.remark.setText(remark);
                if(position % 3 == 0) {
                    vh.bgLeft.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_1_left));
                    vh.bgRight.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_1_right));
                }else if(position % 3 == 1){
                    vh.bgLeft.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_2_left));
                    vh.bgRight.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_2_right));
                }else if(position % 3 == 2){
                    vh.bgLeft.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_3_left));
                    vh.bgRight.setImageURI(Uri.parse("res:///" + R.drawable.bg_body_tag_3_right));
                }
            }
            return convertView;
        }

        private class ViewHolder{
            SimpleDraweeView bgLeft;
            SimpleDraweeView bgRight;
            SimpleDraweeView name;
            TextView remark;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Explicitly requests a garbage collection after the activity is torn down.
        System.gc();
    }

    /**
     * Initializes ShareSDK, decodes the logo, and creates one listener shared by all four
     * platforms before building the dialog.
     */
    private void initShare() {
        ShareSDK.initSDK(context);
        logo = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        final ShareActionListener shareActionListener = new ShareActionListener();
        shareDialog = DialogPlus.newDialog(this)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_share))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // A fresh ShareParams is built on each click, filled only by the matching
                        // case.
                        Platform.ShareParams sp = new Platform.ShareParams();
                        switch (view.getId()) {
                            case R.id.btn_wechat:
                                sp.setTitle("疯狂太医");
                                sp.setText("疯狂太医");
                                sp.setUrl("http://m.app-share.example/projects?noFooterFlag=1&noHeaderFlag=0&isAppOpen=0");
                                sp.setImageData(logo);
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                wechat.setPlatformActionListener(shareActionListener);
                                wechat.share(sp);
                                break;
                            case R.id.btn_friends:
                                sp.setTitle("疯狂太医");
                                sp.setText("疯狂太医");
                                sp.setUrl("http://m.app-share.example/projects?noFooterFlag=1&noHeaderFlag=0&isAppOpen=0");
                                sp.setImageData(logo);
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                                wechatMoments.setPlatformActionListener(shareActionListener);
                                wechatMoments.share(sp);
                                break;
                            case R.id.btn_qq:
                                sp.setTitle("疯狂太医");
                                sp.setText("疯狂太医");
                                // For QQ the link goes through setTitleUrl, whereas the other
                                // three platforms use setUrl.
                                sp.setTitleUrl("http://m.app-share.example/projects?noFooterFlag=1&noHeaderFlag=0&isAppOpen=0");
                                sp.setImageData(logo);
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                                qq.setPlatformActionListener(shareActionListener);
                                qq.share(sp);
                                break;
                            case R.id.btn_sina:
                                sp.setTitle("疯狂太医");
                                sp.setText("疯狂太医");
                                sp.setUrl("http://m.app-share.example/projects?noFooterFlag=1&noHeaderFlag=0&isAppOpen=0");
                                sp.setImageData(logo);
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                                sina.setPlatformActionListener(shareActionListener);
                                sina.share(sp);
                                break;
                        }
                        // The dialog closes after any click in its content, including views that
                        // match no case.
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Reports each share outcome with a toast. onError also logs the throwable's stack trace.
     */
    private class ShareActionListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Toast.show("分享成功", Toast.DURATION_SHORT);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.e("onError", Log.getStackTraceString(throwable));
            Toast.show("分享失败", Toast.DURATION_SHORT);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.show("取消分享", Toast.DURATION_SHORT);
        }
    }

}
