/*
 * Shows the locally stored user's avatar, nickname and mobile number, and lets the user change the
 * nickname or the avatar. Saving the nickname sends the edited user through
 * UserModel.updateUserinfo. An avatar change runs camera or gallery selection, then
 * CropImageActivity, then UserModel.upload, and only after a successful upload sends the same
 * update. The isUpload flag is the shared state that tells the update callbacks which path started
 * them: an avatar update keeps the screen open, while a nickname save closes it. Each network step
 * shows the progress dialog first, and the final callback of each path cancels it.
 */
package cn.brarodex.brarodex.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnUpdateUserinfoListener;
import cn.brarodex.brarodex.listener.OnUploadListener;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.CommonDialog;
import cn.brarodex.brarodex.widget.Toast;
import cn.brarodex.brarodex.widget.imageutils.CropImageActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, OnUploadListener,OnUpdateUserinfoListener{

    // 调用相册
    private static final int FLAG_CHOOSE_IMG = 5;
    // 调用相机
    private static final int FLAG_TAKE_PHOTO = 6;
    // 裁剪图片
    private static final int FLAG_MODIFY_FINISH = 7;

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private String tag = this.getClass().getSimpleName();
    /**
     * Application context, used only to resolve the save button colours inside the nickname
     * watcher.
     */
    private Context context = DoctorApplication.getContext();

    private UserModel userModel;

    private SimpleDraweeView avatar;
    private TextView mobileNo;
    private EditText nickName;
    private TextView rightText;

    /**
     * Working copy of the stored user; its name and avatar URL are overwritten before each update
     * request, and the whole object is sent.
     */
    private User user;
    /**
     * Nickname as loaded in onCreate; the watcher compares the edited text against it, and it is
     * never reassigned.
     */
    private String nickNameOld;
    /**
     * True only between a successful upload and the resulting update callback, so
     * onUpdateUserinfoSuccess and onUpdateUserinfoFailure can tell an avatar update from a
     * nickname save; both callbacks clear it.
     */
    private boolean isUpload = false;   // 图片是否上传成功
    /**
     * Last avatar URL confirmed by a successful update; onUpdateUserinfoFailure restores the
     * user's avatar to it, and a successful avatar update replaces it.
     */
    private String picUrl;  // 保留原图片路径
    /**
     * Local file of the uploaded image as reported by onUploadSuccess, shown from disk once the
     * update succeeds.
     */
    private String picLocalPath;    //新的图片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco must be initialised before the layout is inflated, because the layout contains a
        // SimpleDraweeView.
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.activity_user_info);

        initToolbar();
        setTitle("个人信息");


        // The toolbar's right view acts as the save button: its icon is hidden, and a tap anywhere
        // on the view runs rightNavigation.
        View view = setRightView(R.layout.toolbar_right_default);
        rightText = (TextView) view.findViewById(R.id.right_text);
        rightText.setText("保存");
        view.findViewById(R.id.right_icon).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigation();
            }
        });

        userModel = new UserModel();
        // The stored user supplies both the initial field values and the baselines nickNameOld and
        // picUrl, which are used to detect and undo changes.
        user = userModel.getUserFromLocal();
        picUrl = user.getAvatarUrl();
        nickNameOld = user.getName();

        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        nickName = (EditText) findViewById(R.id.nick_name);
        mobileNo = (TextView) findViewById(R.id.mobile_no);

        avatar.setImageURI(Uri.parse(user.getAvatarUrl()));
        nickName.setText(user.getName());
        mobileNo.setText(user.getMobileNo());

        nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 昵称修改后，修改文本颜色
                if (!s.toString().equals(nickNameOld)) {
                    // Green marks an unsaved change; editing the name and then typing the original
                    // back returns the text to black.
                    rightText.setTextColor(ContextCompat.getColor(context, R.color.green));
                } else {
                    rightText.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only the avatar button is routed through onClick; the save view has its own listener
        // above.
        findViewById(R.id.btn_avatar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_avatar:
                selectImageSource();
                break;
        }
    }

    @Override
    public void rightNavigation() {
        // Only a zero-length name is rejected; a name made of spaces passes and is sent.
        if (TextUtils.isEmpty(nickName.getText())) {
            Toast.show("请填写昵称", Toast.DURATION_SHORT);
        } else {
            displayProgressDialog(null);

            // The name is written into user before the request and stays there if the request
            // fails, so a later avatar upload sends it too.
            user.setName(nickName.getText().toString());
            // The activity is the listener; on success with isUpload false,
            // onUpdateUserinfoSuccess saves the user and closes the screen.
            userModel.updateUserinfo(user, this);
        }
    }

/***************************   选择系统图片   *******************************/

    // 调用相机拍摄的照片存储的路径
    private static String localTempImageFileName = "";
    // 应用SDCARD
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    // 应用目录名
    public static final String IMAGE_PATH = "brarodex";
    // 应用根目录
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    // 拍照截图图片目录
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images");

    /**
     * 选择图片来源
     */
    private void selectImageSource() {
        // The chosen item's text selects the branch, so the strings compared below must match the
        // item labels exactly.
        CommonDialog.showDialog(this, "", new String[]{"拍照", "从手机相册选择"}, new CommonDialog.DialogItemClickListener() {
            @Override
            public void confirm(String result) {
                // 从相机获取
                if ("拍照".equals(result)) {
                    // When external storage is not mounted, nothing happens: no camera is started
                    // and no message is shown.
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            // 清空上一次的临时文件名
                            localTempImageFileName = "";
                            // 保存本次截图临时文件名字
                            localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                            // The camera writes to a new file named from the current millisecond
                            // time, e.g. a time of 1700 gives 1700.png in the images folder; the
                            // name is kept in the static field so onActivityResult can rebuild the
                            // same path.
                            File filePath = FILE_PIC_SCREENSHOT;
                            // mkdirs creates the brarodex folder and its images subfolder together
                            // when either is absent.
                            if (!filePath.exists()) {
                                filePath.mkdirs();
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(filePath, localTempImageFileName);
                            Uri u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            // EXTRA_OUTPUT makes the camera save the image to that file, so the
                            // result intent is not read for this request.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(intent, FLAG_TAKE_PHOTO);
                        } catch (ActivityNotFoundException e) {
                            // Reached when startActivityForResult finds no app to handle the
                            // capture intent.
                            Toast.show("没有可用的相机", Toast.DURATION_SHORT);
                        }
                    }
                }

                // 从相册中获取
                else if ("从手机相册选择".equals(result)) {
                    Intent intent = new Intent();
                    /* 开启Pictures画面Type设定为image */
                    intent.setAction(Intent.ACTION_PICK);
                    // Any image MIME type is accepted; the returned Uri is resolved to a file path
                    // in onActivityResult.
                    intent.setType("image/*");
                    startActivityForResult(intent, FLAG_CHOOSE_IMG);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Gallery and camera results both hand a file path to CropImageActivity under the path
        // extra, and the crop result's path is uploaded; each branch ignores results other than
        // RESULT_OK.
        if (requestCode == FLAG_CHOOSE_IMG) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();

                    // 无Authority进此判断
                    if (TextUtils.isEmpty(uri.getAuthority())) {
                        // A Uri without an authority, such as a file Uri, already holds the file
                        // path, so it goes straight to cropping.
                        Intent intent = new Intent(this, CropImageActivity.class);
                        // 路径
                        intent.putExtra("path", uri.getPath());
                        startActivityForResult(intent, FLAG_MODIFY_FINISH);
                    } else {
                        // For a Uri with an authority, the file path is read from the MediaStore
                        // DATA column.
                        Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null,
                                null, null);
                        // An empty result or a missing DATA column is treated like a failed query:
                        // the cursor is closed and nulled, so the single null check below covers
                        // all three cases.
                        if (cursor != null && (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0)) {
                            cursor.close();
                            cursor = null;
                        }
                        if (cursor == null) {
                            Toast.show("图片没有找到", Toast.DURATION_SHORT);
                        } else {
                            // moveToFirst already succeeded in the check above, so this reads the
                            // first row.
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();
                            Intent intent = new Intent(this, CropImageActivity.class);
                            // 路径
                            intent.putExtra("path", path);
                            startActivityForResult(intent, FLAG_MODIFY_FINISH);
                        }
                    }
                }
            }
        } else if (requestCode == FLAG_TAKE_PHOTO) {

            if (resultCode == RESULT_OK) {

                // Rebuilds the path from the static file name set when the camera was launched;
                // the result intent is not used.
                File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);


                Intent intent = new Intent(this, CropImageActivity.class);
                // 路径
                intent.putExtra("path", f.getAbsolutePath());
                startActivityForResult(intent, FLAG_MODIFY_FINISH);
            }
        } else if (requestCode == FLAG_MODIFY_FINISH) {
            // CropImageActivity returns the cropped image's path under the same path extra.
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra("path");
                upload(path);
            }
        }
    }

/***************************   上传   *******************************/

    /**
     * 上传
     * @param path  图片路径
     */
    private void upload(String path) {
        // The dialog stays up through the upload and the profile update that follows it;
        // onUploadFailure or one of the update callbacks cancels it.
        displayProgressDialog("上传头像中...");
        userModel.upload(path,this);
    }

    /**
     * 上传图片成功
     * @param picUrl    返回的图片地址
     */
    @Override
    public void onUploadSuccess(String picUrl,String picLocalPath) {
        // The new URL replaces the avatar on the working user, but picUrl keeps the previous one
        // until the update succeeds, so a failed update can revert it.
        this.picLocalPath = picLocalPath;
        user.setAvatarUrl(picUrl);
        isUpload = true;
        // The upload only stores the image; this profile update sends the new URL, and isUpload
        // makes its callbacks keep the screen open.
        userModel.updateUserinfo(user,this);
    }

    /**
     * 上传图片失败
     */
    @Override
    public void onUploadFailure(HttpExceptionMsg httpExceptionMsg) {
        // user and picUrl are untouched here, because the avatar URL is changed only after a
        // successful upload.
        Toast.show("保存头像失败", Toast.DURATION_SHORT);
        cancelProgressDialog();
    }

    /**
     * 更新用户信息成功
     * @param userNew   本次更新的用户信息
     */
    @Override
    public void onUpdateUserinfoSuccess(User userNew) {
        // The saved copy takes its access token from the user this activity already holds,
        // whatever token the response carries.
        userNew.setAccessToken(user.getAccessToken());
        userModel.saveUser2Local(userNew);
        cancelProgressDialog();

        // After an avatar update the screen stays open and shows the uploaded local file; a
        // nickname save closes the screen instead.
        if (isUpload) {
            picUrl = userNew.getAvatarUrl();
            avatar.setImageURI(Uri.parse("file:///"+ picLocalPath));
            isUpload = false;
        } else {
            finish();
        }
    }

    /**
     * 更新用户信息失败
     */
    @Override
    public void onUpdateUserinfoFailure(HttpExceptionMsg httpExceptionMsg) {
        // Only an avatar update needs undoing: the working user gets picUrl back, so a later
        // nickname save does not send the rejected avatar URL.
        if (isUpload) {
            user.setAvatarUrl(picUrl);
            isUpload = false;
        }
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause under the same tag.
        MobclickAgent.onPageStart(tag);// 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }
}
