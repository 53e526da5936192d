/*
 * Pages through the image URLs from the "imgUrls" extra, starting at "index", with a top indicator
 * such as "2/5". The ViewPager adapter inflates one page per URL on demand and removes it when it
 * is destroyed, and tapping any image closes the activity. The indicator is updated from
 * onPageSelected and set once after the first setCurrentItem.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.utils.DoctorApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

public class ImageBrowseActivity extends BaseActivity {

    private String tag = this.getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    private String[] imgUrls;
    private TextView topIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be set up before the layout inflates SimpleDraweeView pages.
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.activity_image_browse);

        imgUrls = getIntent().getStringArrayExtra("imgUrls");
        int index = getIntent().getIntExtra("index", 0);

        topIndicator = (TextView) findViewById(R.id.top_indicator);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(index);
        // Read back from the pager rather than from index, because setCurrentItem clamps the index
        // into the valid page range and may not report a change, for example when index is 0.
        setIndicator(viewPager.getCurrentItem());
    }

    //显示当前页数，如 1/3
    private void setIndicator(int position) {
        // Position is zero-based, so position 1 with three URLs shows "2/3".
        topIndicator.setText(new StringBuffer().append(position + 1).append("/").append(imgUrls.length));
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
            // One page per URL in the array.
            return imgUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's own View is returned as its key object, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, then added to the container by hand below.
            View page = inflater.inflate(R.layout.viewpager_item_image_browse, null);
            SimpleDraweeView img = (SimpleDraweeView) page.findViewById(R.id.img);
            img.setImageURI(Uri.parse(imgUrls[position]));
            //点击图片关闭
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(page);
            return page;
        }
    }
}
