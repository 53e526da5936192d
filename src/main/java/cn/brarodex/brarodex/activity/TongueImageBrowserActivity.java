/*
 * Full-screen pager over the same reference tags as the contrast grid, with the user's photo shown
 * alongside for comparison. It receives the whole list, a start index and the photo URL as extras.
 * Each page lets the user toggle its tag under the same three-item cap, and the edited list goes
 * back to the caller through setResult. A tap on the main view and the back key both route through
 * returnResult, so either exit delivers RESULT_OK with the list.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.widget.Toast;
import cn.brarodex.brarodex.widget.indicator.CircleIndicator;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class TongueImageBrowserActivity extends BaseActivity implements View.OnClickListener {

    private String tag = this.getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    private TextView topIndicator;
    /**
     * Selection state lives in these BodyTag objects; pages toggle their flags directly, and
     * returnResult sends the whole list back.
     */
    private List<BodyTag> bodyTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.activity_tongue_image_browser);

        bodyTags = (List<BodyTag>) getIntent().getSerializableExtra("bodyTags");
        // Defaults to the first page when no index is supplied.
        int index = getIntent().getIntExtra("index", 0);
        String imgUrl = getIntent().getStringExtra("imgUrl");

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter());
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // The jump comes after setAdapter so the page at index exists.
        viewPager.setCurrentItem(index);

        SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.img);
        // One photo for every page; only the pager content changes on swipe.
        img.setImageURI(Uri.parse(imgUrl));

        topIndicator = (TextView) findViewById(R.id.top_indicator);
        findViewById(R.id.main).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main:
                returnResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // returnResult() finishes the activity after the result is set
        returnResult();
    }

    private void returnResult() {
        // The explicit target class plays no part in delivery: setResult hands the intent to
        // whichever activity started this one for a result.
        Intent intent = new Intent(this, TongueContrastActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bodyTags", (Serializable) bodyTags);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Same rule as the contrast screen: true once more than three are selected, evaluated after
     * the new tick has been applied.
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
     * Selected count over the cap of three, for example "1/3".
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
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    private class ViewPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public ViewPagerAdapter() {
            super();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return bodyTags.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages act as their own keys: instantiateItem returns the inflated page, so identity
            // comparison matches each key to its view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page is inflated on each instantiation and added to the container; destroyItem
            // removes it again, so nothing is reused between positions.
            final BodyTag bodyTag = bodyTags.get(position);
            View page = inflater.inflate(R.layout.viewpager_item_image_browser_tongue, null);
            SimpleDraweeView img = (SimpleDraweeView) page.findViewById(R.id.img);
            final CheckBox checkBox = (CheckBox) page.findViewById(R.id.checkbox);
            img.setImageURI(Uri.parse(bodyTag.getTongueImageUrl()));
            checkBox.setChecked(bodyTag.isSelected());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applies the tick before checking so a fourth selection is counted and then
                    // rolled back with a toast; otherwise the top counter is updated.
                    bodyTag.setSelected(checkBox.isChecked());
                    if (checkBox.isChecked() && check()) {
                        checkBox.setChecked(false);
                        bodyTag.setSelected(false);
                        Toast.show("最多只能选择3个", Toast.DURATION_SHORT);
                    } else {
                        topIndicator.setText(getIndicator());
                    }
                }
            });
            container.addView(page);
            return page;
        }
    }
}
