/*
 * Shows the user's tongue photo next to a grid of reference tongue images fetched through
 * TongueModel, and lets the user tick up to three that match. The photo URL comes in as the "img"
 * extra, and loadView asks the model for tags. The success callback stores the list and builds the
 * grid adapter. Selections live in each BodyTag's selected flag, set either by grid check boxes or
 * by TongueImageBrowserActivity, whose edited list replaces the field in onActivityResult. The
 * next button forwards only the selected tags, with the photo URL, to TongueQuestionActivity, and
 * the toolbar button opens the camera screen.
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
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.listener.OnGetBodyTagsListener;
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

public class TongueContrastActivity extends BaseActivity implements View.OnClickListener,
        OnGetBodyTagsListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the image browser; onActivityResult accepts a returned list only when this
     * code matches and the result is RESULT_OK.
     */
    private static final int REQUEST_CODE = 100;
    private String tag = this.getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    private BodyTagsAdapter adapter;
    private TextView indicator;

    private TongueModel tongueModel;

    private GridView bodyTagsList;
    /**
     * Reference tags from TongueModel; each BodyTag's selected flag is the only record of the
     * user's picks. Null until onGetBodyTagsSuccess runs, and replaced wholesale when the browser
     * returns.
     */
    private List<BodyTag> bodyTags;
    /**
     * Photo URL read from the "img" extra; passed on unchanged to both the browser and the
     * question screen.
     */
    private String imgUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before setContentView, because the layout inflates
        // SimpleDraweeView widgets that depend on it.
        Fresco.initialize(context);
        setContentView(R.layout.activity_tongue_contrast);

        initToolbar(RELOADABLE);
        setTitle("舌诊对比");
        View rightView = setRightView(R.layout.toolbar_right_default);
        ((ImageView) rightView.findViewById(R.id.right_icon))
                .setImageResource(R.drawable.selector_tongue_pic);
        ((TextView) rightView.findViewById(R.id.right_text)).setText("拍照");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigation();
            }
        });

        tongueModel = new TongueModel();

        imgUrl = getIntent().getStringExtra("img");
        SimpleDraweeView myPic = (SimpleDraweeView) findViewById(R.id.my_pic);
        myPic.setImageURI(Uri.parse(imgUrl));

        initViews();
        // The fetch starts after initViews so the success callback finds bodyTagsList ready to
        // receive its adapter.
        loadView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                List<BodyTag> bodyTags = getAllSelected();
                // An empty selection blocks the next step; with the three-item cap enforced by
                // both check box handlers, the forwarded list holds one to three tags.
                if (bodyTags.size() == 0) {
                    Toast.show("您还未选择符合自己的舌象", Toast.DURATION_SHORT);
                } else {
                    Intent intent = new Intent(this, TongueQuestionActivity.class);
                    intent.putExtra("img", imgUrl);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bodyTags", (Serializable) bodyTags);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TongueImageBrowserActivity.class);
        Bundle bundle = new Bundle();
        // The full list, not just the selected tags, is sent so the browser can page through every
        // reference image and toggle any of them; index opens the tapped tile's page.
        bundle.putSerializable("bodyTags", (Serializable) bodyTags);
        intent.putExtras(bundle);
        intent.putExtra("index", position);
        intent.putExtra("imgUrl", imgUrl);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other outcome leaves the current selections untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Reassigning the field is enough for the grid: BodyTagsAdapter reads the outer
            // bodyTags on every getCount and getView call, so notifyDataSetChanged redraws the
            // check boxes from the returned list.
            bodyTags = (List<BodyTag>) data.getSerializableExtra("bodyTags");
            adapter.notifyDataSetChanged();
            // The counter is refreshed here because selections made inside the browser never
            // touched this screen's views.
            indicator.setText(getIndicator());
        }
    }

    @Override
    public void rightNavigation() {
        startActivity(new Intent(this, TongueCameraActivity.class));
    }

    private void initViews() {
        indicator = (TextView) findViewById(R.id.indicator);
        bodyTagsList = (GridView) findViewById(R.id.body_tags);
        bodyTagsList.setOnItemClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void loadView() {
        displayLoading();
        // Asynchronous; the result arrives through onGetBodyTagsSuccess or onGetBodyTagsFailure,
        // and both remove the loading display started above.
        tongueModel.getBodyTags(this);
    }

    @Override
    public void onGetBodyTagsSuccess(List<BodyTag> bodyTags) {
        this.bodyTags = bodyTags;
        // The adapter is created only once data exists, since getCount dereferences bodyTags; the
        // adapter field is kept for notifyDataSetChanged in onActivityResult.
        bodyTagsList.setAdapter(adapter = new BodyTagsAdapter());
        setLoadResult(true, R.id.footer, R.id.main);
        removeLoading();
    }

    @Override
    public void onGetBodyTagsFailure(HttpExceptionMsg httpExceptionMsg) {
        setLoadResult(false, R.id.footer, R.id.main);
        HttpExceptionHandler.handle(httpExceptionMsg);
        removeLoading();
    }


    /**
     * Builds a new list holding references to the selected tags, in server order; the BodyTag
     * objects themselves are shared with this.bodyTags.
     */
    private List<BodyTag> getAllSelected() {
        List<BodyTag> bodyTags = new ArrayList<>();
        for (BodyTag bodyTag : this.bodyTags) {
            if (bodyTag.isSelected()) {
                bodyTags.add(bodyTag);
            }
        }
        return bodyTags;
    }


    /**
     * True only when more than three tags are selected. It is called after a new tick has already
     * been applied, so with three picked a fourth tick makes the count 4 and returns true, which
     * triggers the rollback in the check box handler.
     */
    private boolean check() {
        int count = 0;
        for (BodyTag bodyTag : bodyTags) {
            if (bodyTag.isSelected()) {
                count++;
            }
        }
        return count > 3;
    }

    /**
     * Counter text is the selected count over the fixed cap of three; two picks give "2/3".
     */
    private String getIndicator() {
        int count = 0;
        for (BodyTag bodyTag : bodyTags) {
            if (bodyTag.isSelected()) {
                count++;
            }
        }
        StringBuffer result = new StringBuffer();
        result.append(count).append("/3");
        return result.toString();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed by the simple class name and paired with onPageEnd in onPause.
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
     * Grid adapter over the outer bodyTags field, so it always reflects the current list; item ids
     * are just positions.
     */
    private class BodyTagsAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public BodyTagsAdapter() {
            super();
            inflater = LayoutInflater.from(context);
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
            final ViewHolder holder;
            final BodyTag bodyTag = bodyTags.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are recycled through the ViewHolder tag, so everything set below is reset
                // on every bind.
                convertView = inflater.inflate(R.layout.gridview_item_body_tags, null);
                holder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The grid shows the tag's logo image, while browser pages show its tongue image.
            holder.img.setImageURI(Uri.parse(bodyTag.getLogoUrl()));
            holder.checkBox.setChecked(bodyTag.isSelected());

            // A fresh listener is attached on each bind so the captured bodyTag matches the row's
            // current position, even in a recycled view.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written first so check() counts this tick; if that pushes the
                    // total past three, both box and flag are reverted and a toast explains the
                    // limit, otherwise the counter text is updated.
                    bodyTag.setSelected(holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked() && check()) {
                        holder.checkBox.setChecked(false);
                        bodyTag.setSelected(false);
                        Toast.show("最多只能选择3个", Toast.DURATION_SHORT);
                    } else {
                        indicator.setText(getIndicator());
                    }
                }
            });
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            return convertView;
        }

        private class ViewHolder {
            SimpleDraweeView img;
            CheckBox checkBox;
        }
    }
}
