/*
 * Shows one image full screen from the "imgUrl" intent extra and closes when the image is tapped.
 * Fresco is initialized before setContentView because the layout inflates a SimpleDraweeView,
 * which needs Fresco set up when it is created. Page start and end, and session resume and pause,
 * are reported to Umeng's MobclickAgent under the class's simple name.
 */
package cn.brarodex.brarodex.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.utils.DoctorApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

public class AcupointBigImgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Analytics page name, taken from the runtime class, so a subclass would report its own name.
     */
    private String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(DoctorApplication.getContext());
        setContentView(R.layout.activity_acupoint_big_img);

        SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.img);
        img.setImageURI(Uri.parse(getIntent().getStringExtra("imgUrl")));
        img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img://点击大图关闭
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is counted as one page view.
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }
}
