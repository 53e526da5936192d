/*
 * Shows one uploaded medical record passed in through the launching Intent: its text fields plus
 * up to three thumbnails in each of four image groups. onCreate configures and initializes Fresco
 * before inflating the layout, then reads the record extra and calls initViews. initViews fills
 * the text views and splits each group's comma-separated URL string into an array kept in a field.
 * A thumbnail tap hands its group's whole array and the tapped position to ImageBrowseActivity.
 * onResume and onPause pair Umeng page start and end calls keyed by the class's simple name.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.UserUploadRecord;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.umeng.analytics.MobclickAgent;

public class MedicalHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Umeng page name; onPageStart and onPageEnd must receive the same string for the page to be
     * paired.
     */
    private String tag = getClass().getSimpleName();
    /**
     * Application-wide context from DoctorApplication, used for the Fresco setup instead of this
     * activity.
     */
    private Context context = DoctorApplication.getContext();

    private TextView name, hospital, date, remark;
    /**
     * Four groups of three image slots, numbered 1 to 3 within each group; slot n shows element
     * n-1 of the matching URL array.
     */
    private SimpleDraweeView imgHistory1, imgHistory2, imgHistory3, imgYaofang1, imgYaofang2, imgYaofang3, imgJielun1, imgJielun2, imgJielun3, imgOther1, imgOther2, imgOther3;

    private UserUploadRecord record;

    /**
     * One array per image group, filled in initViews from the record's comma-separated string and
     * passed whole to the image browser; a group's array stays null when its string is null or
     * empty.
     */
    private String[] medicalRecordImgUrls, prescriptionImgUrls, conclusionImgUrls, otherImgUrls;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pipeline options: downsampled decoding, WebP support, resize and rotate for network
        // images, and decoding through memory files.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setWebpSupportEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setDecodeMemoryFileEnabled(true)
                .build();
        // Fresco has to be initialized before setContentView, because the layout inflates
        // SimpleDraweeViews and those need an initialized Fresco.
        Fresco.initialize(context, config);

        setContentView(R.layout.activity_medical_history_detail);

        initToolbar();
        setTitle("病历详情");

        // The record comes from the Serializable extra "record"; initViews reads its fields
        // without a null check, so every caller must supply it.
        record = (UserUploadRecord) getIntent().getSerializableExtra("record");
        initViews();
    }

    private void initViews() {

        name = (TextView) findViewById(R.id.name);
        hospital = (TextView) findViewById(R.id.hospital);
        date = (TextView) findViewById(R.id.date);
        remark = (TextView) findViewById(R.id.remark);

        imgHistory1 = (SimpleDraweeView) findViewById(R.id.img_history1);
        imgHistory2 = (SimpleDraweeView) findViewById(R.id.img_history2);
        imgHistory3 = (SimpleDraweeView) findViewById(R.id.img_history3);
        imgYaofang1 = (SimpleDraweeView) findViewById(R.id.img_yaofang1);
        imgYaofang2 = (SimpleDraweeView) findViewById(R.id.img_yaofang2);
        imgYaofang3 = (SimpleDraweeView) findViewById(R.id.img_yaofang3);
        imgJielun1 = (SimpleDraweeView) findViewById(R.id.img_jielun1);
        imgJielun2 = (SimpleDraweeView) findViewById(R.id.img_jielun2);
        imgJielun3 = (SimpleDraweeView) findViewById(R.id.img_jielun3);
        imgOther1 = (SimpleDraweeView) findViewById(R.id.img_other1);
        imgOther2 = (SimpleDraweeView) findViewById(R.id.img_other2);
        imgOther3 = (SimpleDraweeView) findViewById(R.id.img_other3);

        imgHistory1.setOnClickListener(this);
        imgHistory2.setOnClickListener(this);
        imgHistory3.setOnClickListener(this);
        imgYaofang1.setOnClickListener(this);
        imgYaofang2.setOnClickListener(this);
        imgYaofang3.setOnClickListener(this);
        imgJielun1.setOnClickListener(this);
        imgJielun2.setOnClickListener(this);
        imgJielun3.setOnClickListener(this);
        imgOther1.setOnClickListener(this);
        imgOther2.setOnClickListener(this);
        imgOther3.setOnClickListener(this);

        name.setText(record.getUserName());
        hospital.setText(record.getHospital());
        // Diagnosis time rendered as year-month-day through FormatUtil.
        date.setText(FormatUtil.formatDate("yyyy-MM-dd", record.getDiagnoseTime()));
        remark.setText(record.getRemark());

        // An empty or null string skips the whole group, leaving its slots untouched and its array
        // null.
        String medicalRecordImageUrls = record.getMedicalRecordImageUrls();
        if (!TextUtils.isEmpty(medicalRecordImageUrls)) {
            String[] urls = medicalRecordImageUrls.split(",");
            medicalRecordImgUrls = urls;
            // The cases fall through on purpose, so one switch fills every slot up to the URL
            // count. Example "a,b" splits to length 2, enters at case 2, and shows b in slot 2 and
            // a in slot 1; length 3 enters at case 3 and fills all three slots.
            switch (urls.length) {
                case 3:
                    imgHistory3.setVisibility(View.VISIBLE);
                    // Each slot is made visible before its image URI is set, so only slots that
                    // have a URL are shown.
                    imgHistory3.setImageURI(Uri.parse(urls[2]));
                case 2:
                    imgHistory2.setVisibility(View.VISIBLE);
                    imgHistory2.setImageURI(Uri.parse(urls[1]));
                case 1:
                    imgHistory1.setVisibility(View.VISIBLE);
                    imgHistory1.setImageURI(Uri.parse(urls[0]));
                    break;
            }
        }

        // Same split and fall-through fill as above, for the second group and its array
        // prescriptionImgUrls.
        String prescriptionImageUrls = record.getPrescriptionImageUrls();
        if (!TextUtils.isEmpty(prescriptionImageUrls)) {
            String[] urls = prescriptionImageUrls.split(",");
            prescriptionImgUrls = urls;
            switch (urls.length) {
                case 3:
                    imgYaofang3.setVisibility(View.VISIBLE);
                    imgYaofang3.setImageURI(Uri.parse(urls[2]));
                case 2:
                    imgYaofang2.setVisibility(View.VISIBLE);
                    imgYaofang2.setImageURI(Uri.parse(urls[1]));
                case 1:
                    imgYaofang1.setVisibility(View.VISIBLE);
                    imgYaofang1.setImageURI(Uri.parse(urls[0]));
                    break;
            }
        }

        // Same split and fall-through fill, for the third group and conclusionImgUrls.
        String conclusionImageUrls = record.getConclusionImageUrls();
        if (!TextUtils.isEmpty(conclusionImageUrls)) {
            String[] urls = conclusionImageUrls.split(",");
            conclusionImgUrls = urls;
            switch (urls.length) {
                case 3:
                    imgJielun3.setVisibility(View.VISIBLE);
                    imgJielun3.setImageURI(Uri.parse(urls[2]));
                case 2:
                    imgJielun2.setVisibility(View.VISIBLE);
                    imgJielun2.setImageURI(Uri.parse(urls[1]));
                case 1:
                    imgJielun1.setVisibility(View.VISIBLE);
                    imgJielun1.setImageURI(Uri.parse(urls[0]));
                    break;
            }
        }

        // Same split and fall-through fill, for the last group and otherImgUrls.
        String otherImageUrls = record.getOtherImageUrls();
        if (!TextUtils.isEmpty(otherImageUrls)) {
            String[] urls = otherImageUrls.split(",");
            otherImgUrls = urls;
            switch (urls.length) {
                case 3:
                    imgOther3.setVisibility(View.VISIBLE);
                    imgOther3.setImageURI(Uri.parse(urls[2]));
                case 2:
                    imgOther2.setVisibility(View.VISIBLE);
                    imgOther2.setImageURI(Uri.parse(urls[1]));
                case 1:
                    imgOther1.setVisibility(View.VISIBLE);
                    imgOther1.setImageURI(Uri.parse(urls[0]));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each slot id maps to its group's array and a zero-based index one below its slot number.
        // For example, the third slot of a group opens its array at index 2.
        switch (v.getId()) {
            case R.id.img_history1:
                browseImg(medicalRecordImgUrls, 0);
                break;
            case R.id.img_history2:
                browseImg(medicalRecordImgUrls, 1);
                break;
            case R.id.img_history3:
                browseImg(medicalRecordImgUrls, 2);
                break;
            case R.id.img_yaofang1:
                browseImg(prescriptionImgUrls, 0);
                break;
            case R.id.img_yaofang2:
                browseImg(prescriptionImgUrls, 1);
                break;
            case R.id.img_yaofang3:
                browseImg(prescriptionImgUrls, 2);
                break;
            case R.id.img_jielun1:
                browseImg(conclusionImgUrls, 0);
                break;
            case R.id.img_jielun2:
                browseImg(conclusionImgUrls, 1);
                break;
            case R.id.img_jielun3:
                browseImg(conclusionImgUrls, 2);
                break;
            case R.id.img_other1:
                browseImg(otherImgUrls, 0);
                break;
            case R.id.img_other2:
                browseImg(otherImgUrls, 1);
                break;
            case R.id.img_other3:
                browseImg(otherImgUrls, 2);
                break;
        }
    }

    /**
     * Opens ImageBrowseActivity with the whole group array under "imgUrls" and the start position
     * under "index"; only the group's own URLs are sent, never a single image.
     */
    private void browseImg(String[] imgUrls, int index) {
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        intent.putExtra("imgUrls", imgUrls);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start is recorded before the session resume, and onPause ends the page before the
        // session pause, keeping the two calls paired per visit.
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
