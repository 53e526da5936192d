/*
 * Previews a just-taken tongue photo stored as a local file and lets the user discard it or upload
 * it through UserModel. On upload success, the returned URL is handed to MainActivity together
 * with a tongueContrast flag; on failure the error goes to the shared handler and the user stays
 * on this screen.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.listener.OnUploadListener;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

public class TonguePicActivity extends BaseActivity implements View.OnClickListener, OnUploadListener {

    private String tag = this.getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    private UserModel userModel;
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(context);
        setContentView(R.layout.activity_tongue_pic);

        userModel = new UserModel();

        imgPath = getIntent().getStringExtra("img");

        SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.img);
        img.setImageURI(Uri.parse("file://" + imgPath));

        findViewById(R.id.btn_retake).setOnClickListener(this);
        findViewById(R.id.btn_use).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retake:
                // Retake simply closes this preview, returning to the screen that launched it.
                finish();
                break;
            case R.id.btn_use:
                // The dialog stays up until one of the two upload callbacks cancels it.
                displayProgressDialog("上传图片中...");
                userModel.upload(imgPath, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadSuccess(String url, String localPath) {
        cancelProgressDialog();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tongueContrast", true);
        intent.putExtra("img", url);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in this task is kept, activities
        // above it are finished, and it receives this intent through onNewIntent instead of being
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onUploadFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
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
}
