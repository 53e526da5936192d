/*
 * Collects a record form (name, hospital, date, remark) plus up to three images in each of four
 * image groups, then submits it through MedicalHistoryModel. An image is taken with the camera or
 * picked from the gallery, and its file path is resolved in onActivityResult. It is then
 * compressed on a worker thread and handed back to the main thread through the handler. From there
 * it is uploaded with the request code as its flag. On upload success, setImg shows the local file
 * in the group's next slot and stores the returned URL. On submit, addHistory validates the text
 * fields and sends each group's URLs as one comma-joined string. The progress dialog opened by
 * compress or addHistory is closed by the matching success or failure callback.
 */
package cn.brarodex.brarodex.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.bean.UserUploadRecord;
import cn.brarodex.brarodex.listener.OnAddMedicalHistoryListener;
import cn.brarodex.brarodex.listener.OnUploadWithFlagListener;
import cn.brarodex.brarodex.model.MedicalHistoryModel;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.BitmapUtil;
import cn.brarodex.brarodex.utils.DisplayUtil;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.FormatUtil;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.CommonDialog;
import cn.brarodex.brarodex.widget.Toast;
import cn.brarodex.brarodex.widget.wheelpicker.core.AbstractWheelPicker;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelDatePicker;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelDayPicker;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelMonthPicker;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelYearPicker;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener, upload callback and add-record callback, so every async result
 * returns to one of the methods below.
 */
public class AddMedicalHistoryActivity extends BaseActivity implements View.OnClickListener, OnUploadWithFlagListener, OnAddMedicalHistoryListener {

    /**
     * Simple class name, used as the page name for the MobclickAgent page start and end calls.
     */
    private String tag;
    /**
     * Application context from DoctorApplication rather than this activity; it is used for Fresco
     * setup and for constructing the wheel date picker.
     */
    private Context context;
    private UserModel userModel;
    private User user;
    private TextView name;
    private TextView hospital;
    private TextView date;
    private TextView remark;
    private SimpleDraweeView imgHistory1, imgHistory2, imgHistory3;
    private SimpleDraweeView imgYaofang1, imgYaofang2, imgYaofang3;
    private SimpleDraweeView imgJielun1, imgJielun2, imgJielun3;
    private SimpleDraweeView imgOther1, imgOther2, imgOther3;
    private MedicalHistoryModel medicalHistoryModel;

    /**
     * Server URLs of uploaded images, one list per group, in upload order; setImg also uses each
     * list's size to pick the next view slot, and addHistory joins them for submission.
     */
    private List<String> imgHistoryUrls = new ArrayList<>();
    private List<String> imgYaofangUrls = new ArrayList<>();
    private List<String> imgJielunUrls = new ArrayList<>();
    private List<String> imgOtherUrls = new ArrayList<>();

    /**
     * Identify which group's picker slot was tapped; selectImage maps each to the matching camera
     * or gallery request code.
     */
    private final int which_history = 101, which_yaofang = 102, which_jielun = 103, which_other = 104;

    /**
     * Gallery request codes, one per group; each is also passed to uploadWithFlag as the flag, so
     * onUploadWithFlagSuccess can route the result to the right group.
     */
    private final static int FLAG_CHOOSE_IMG1 = 201;
    private final static int FLAG_CHOOSE_IMG2 = 202;
    private final static int FLAG_CHOOSE_IMG3 = 203;
    private final static int FLAG_CHOOSE_IMG4 = 204;

    /**
     * Camera request codes; setImg and onActivityResult treat each one exactly like its gallery
     * counterpart with the same group number.
     */
    private final static int FLAG_TAKE_PHOTO1 = 211;
    private final static int FLAG_TAKE_PHOTO2 = 212;
    private final static int FLAG_TAKE_PHOTO3 = 213;
    private final static int FLAG_TAKE_PHOTO4 = 214;

    /**
     * Name of the file the camera is told to write into, set in selectImage and read again in
     * onActivityResult to rebuild the path; being static, it is shared by all instances and
     * overwritten by each new camera launch.
     */
    private static String localTempImageFileName = "";

    public static final String IMAGE_PATH = "brarodex";// sd卡保存根目录
    public static final File FILE_SDCARD = Environment
            .getExternalStorageDirectory();// 得到sd卡
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);// 应用本地存放目录
    /**
     * Directory the camera output goes into; selectImage creates it on demand before launching the
     * camera.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images");// 拍照图片存放地址
    /**
     * Created in the constructor, so it delivers compression results to the thread that built this
     * activity rather than the worker thread started in compress.
     */
    private Handler handler;

    /**
     * Message code posted by the compress worker thread when a result (possibly empty) is ready.
     */
    private final static int msg_ok = 1001;

    public AddMedicalHistoryActivity() {
        tag = getClass().getSimpleName();
        context = DoctorApplication.getContext();

        // The no-argument Handler binds to the constructing thread's looper, and activities are
        // constructed on the main thread, so handleMessage may touch views and start the upload.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case msg_ok:
                        // An empty or missing path means compression gave no file; the else branch
                        // then closes the progress dialog that compress opened, because no upload
                        // callback will arrive to close it.
                        String path = msg.getData().getString("path", null);
                        int requestCode = msg.getData().getInt("requestCode");
                        if (!TextUtils.isEmpty(path)) {
                            // The request code travels on as the upload flag and comes back in
                            // onUploadWithFlagSuccess to select the image group.
                            uploadWithFlag(path, requestCode);
                        } else {
                            Toast.show("获取图片失败", Toast.DURATION_SHORT);
                            cancelProgressDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco has to be initialized before setContentView, because the layout inflates
        // SimpleDraweeView instances that need the pipeline.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setWebpSupportEnabled(true)
                .setResizeAndRotateEnabledForNetwork( true )
                .setDecodeMemoryFileEnabled(true)
                .build();

        Fresco.initialize(context, imagePipelineConfig);
        setContentView(R.layout.activity_add_medical_history);
        initToolbar();

        setTitle("添加病历");

        userModel = new UserModel();
        medicalHistoryModel = new MedicalHistoryModel();
        // The locally stored user supplies the id sent with the new record in addHistory.
        user = userModel.getUserFromLocal();

        initViews();
    }

    /**
     * Only the third view of each group acts as the picker button; the first two views only
     * display results, and setImg turns the third off once it holds an image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                addHistory();
                break;
            case R.id.btn_date:
                selectDate();
                break;
            case R.id.img_history3:
                selectImage(which_history);
                break;
            case R.id.img_yaofang3:
                selectImage(which_yaofang);
                break;
            case R.id.img_jielun3:
                selectImage(which_jielun);
                break;
            case R.id.img_other3:
                selectImage(which_other);
                break;
            default:
                break;
        }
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

        imgHistory3.setOnClickListener(this);
        imgYaofang3.setOnClickListener(this);
        imgJielun3.setOnClickListener(this);
        imgOther3.setOnClickListener(this);
        findViewById(R.id.btn_date).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);

    }

    /**
     * Checks name, hospital and date in that order and stops at the first empty one with a toast;
     * remark and all image groups are optional, and an empty group is sent as an empty string.
     */
    private void addHistory() {
        if (TextUtils.isEmpty(name.getText())) {
            Toast.show("姓名不能为空", Toast.DURATION_SHORT);
        } else if (TextUtils.isEmpty(hospital.getText())) {
            Toast.show("就诊医院不能为空", Toast.DURATION_SHORT);
        } else if (TextUtils.isEmpty(date.getText())) {
            Toast.show("日期不能为空", Toast.DURATION_SHORT);
        } else {
            // Closed by onAddMedicalHistorySuccess or onAddMedicalHistoryFailure, which addHistory
            // passes in as this listener.
            displayProgressDialog(null);
            // The date text is in yyyy-MM-dd form as written by the date dialog's confirm button,
            // and it is converted to a timestamp here for the request.
            medicalHistoryModel.addMedicalHistory(user.getId(), name.getText().toString(), hospital.getText().toString(),
                    jointUrls(imgHistoryUrls), jointUrls(imgYaofangUrls), jointUrls(imgJielunUrls), jointUrls(imgOtherUrls),
                    remark.getText().toString(), FormatUtil.parseString2TimeStamp("yyyy-MM-dd", date.getText().toString()), this);
        }
    }

    @Override
    public void onAddMedicalHistorySuccess(UserUploadRecord userUploadRecord) {
        cancelProgressDialog();
        // A successful save closes the form and returns to the previous screen.
        finish();
    }

    @Override
    public void onAddMedicalHistoryFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    /**
     * Joins with commas and no trailing separator, so ["a","b","c"] gives "a,b,c", a single item
     * gives just that item, and an empty list gives "".
     */
    private String jointUrls(List<String> list) {
        StringBuffer urls = new StringBuffer();
        for (String url : list) {
            if (urls.length() == 0) {
                urls.append(url);
            } else {
                urls.append(",").append(url);
            }
        }
        return urls.toString();
    }

    /**
     * Passes this activity as the callback, so the result arrives in onUploadWithFlagSuccess or
     * onUploadWithFlagFailure along with the same flag.
     */
    private void uploadWithFlag(String filePath, int requestCode) {
        userModel.uploadWithFlag(filePath, requestCode, this);
    }

    @Override
    public void onUploadWithFlagSuccess(String uploadUrl, String path, int flag) {
        System.gc();
        // The local path is shown on screen, while only the returned upload URL is kept for
        // submission.
        setImg(uploadUrl, path, flag);
        cancelProgressDialog();
    }

    @Override
    public void onUploadWithFlagFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    /**
     * The list size before adding picks the slot. At 0 the first view is made visible with the
     * image, and at 1 the second. At 2 the third view, which is the picker itself, shows the image
     * and stops taking clicks, so a group tops out at three. The URL is appended afterwards, so
     * two uploads to one group fill slot 1 and then slot 2.
     */
    private void setImg(String uploadUrl, String path, int flag) {
        switch (flag) {
            case FLAG_CHOOSE_IMG1:
            case FLAG_TAKE_PHOTO1:
                switch (imgHistoryUrls.size()) {
                    case 0:
                        imgHistory1.setVisibility(View.VISIBLE);
                        imgHistory1.setImageURI(Uri.parse("file://" + path));
                        break;
                    case 1:
                        imgHistory2.setVisibility(View.VISIBLE);
                        imgHistory2.setImageURI(Uri.parse("file://" + path));
                        break;
                    case 2:
                        imgHistory3.setClickable(false);
                        imgHistory3.setImageURI(Uri.parse("file://" + path));
                        break;
                }
                // Appending after the slot switch keeps size equal to the number of filled slots
                // for the next call.
                imgHistoryUrls.add(uploadUrl);
                break;
            case FLAG_CHOOSE_IMG2:
            case FLAG_TAKE_PHOTO2:
                switch (imgYaofangUrls.size()) {
                    case 0:
                        imgYaofang1.setVisibility(View.VISIBLE);
                        imgYaofang1.setImageURI(Uri.parse("file://" + path));
                        break;
                    case 1:
                        imgYaofang2.setVisibility(View.VISIBLE);
                        imgYaofang2.setImageURI(Uri.parse("file://" + path));
                        break;
                    case 2:
                        imgYaofang3.setClickable(false);
                        imgYaofang3.setImageURI(Uri.parse("file://" + path));
                        break;
                }
                imgYaofangUrls.add(uploadUrl);
                break;
            case FLAG_CHOOSE_IMG3:
            case FLAG_TAKE_PHOTO3:
                switch (imgJielunUrls.size()) {
                    case 0:
                        imgJielun1.setVisibility(View.VISIBLE);
                        imgJielun1.setImageURI(Uri.parse("file://" + path));
                        break;
                    case 1:
                        imgJielun2.setVisibility(View.VISIBLE);
                        imgJielun2.setImageURI(Uri.parse("file://" + path));
                        break;
                    case 2:
                        imgJielun3.setClickable(false);
                        imgJielun3.setImageURI(Uri.parse("file://" + path));
                        break;
                }
                imgJielunUrls.add(uploadUrl);
                break;
            case FLAG_CHOOSE_IMG4:
            case FLAG_TAKE_PHOTO4:
                switch (imgOtherUrls.size()) {
                    case 0:
                        imgOther1.setVisibility(View.VISIBLE);
                        imgOther1.setImageURI(Uri.parse("file://" + path));
                        break;
                    case 1:
                        imgOther2.setVisibility(View.VISIBLE);
                        imgOther2.setImageURI(Uri.parse("file://" + path));
                        break;
                    case 2:
                        imgOther3.setClickable(false);
                        imgOther3.setImageURI(Uri.parse("file://" + path));
                        break;
                }
                imgOtherUrls.add(uploadUrl);
                break;
        }
    }

    /**
     * Offers two choices: the first item launches the camera with a fresh output file, and the
     * second opens the gallery picker filtered to images. Either way the tapped group is encoded
     * in the request code so onActivityResult and setImg know where the image belongs.
     */
    private void selectImage(final int which) {
        String[] items = new String[]{"拍照", "从手机相册选择"};
        CommonDialog.showDialog(this, "", items,
                new CommonDialog.DialogItemClickListener() {
                    @Override
                    public void confirm(String selectedResult) {
                        if ("拍照".equals(selectedResult)) {
                            Intent intent;
                            // The camera is only launched when external storage is mounted, since
                            // it writes into a directory on that storage; otherwise choosing it
                            // does nothing.
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                try {
                                    localTempImageFileName = "";
                                    // The file name is the current time in milliseconds plus .jpg,
                                    // so successive photos get distinct names.
                                    localTempImageFileName = String.valueOf(
                                            (new Date()).getTime())
                                            + ".jpg";
                                    File filePath = FILE_PIC_SCREENSHOT;
                                    if (!filePath.exists()) {
                                        filePath.mkdirs();
                                    }
                                    intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    File f = new File(filePath,
                                            localTempImageFileName);
                                    Uri u = Uri.fromFile(f);
                                    intent.putExtra("orientation", 0);
                                    // EXTRA_OUTPUT makes the camera write the full image to this
                                    // file; onActivityResult finds it again from
                                    // FILE_PIC_SCREENSHOT and localTempImageFileName instead of
                                    // reading the returned intent.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                    switch (which) {
                                        case which_history:
                                            startActivityForResult(intent, FLAG_TAKE_PHOTO1);
                                            break;
                                        case which_yaofang:
                                            startActivityForResult(intent, FLAG_TAKE_PHOTO2);
                                            break;
                                        case which_jielun:
                                            startActivityForResult(intent, FLAG_TAKE_PHOTO3);
                                            break;
                                        case which_other:
                                            startActivityForResult(intent, FLAG_TAKE_PHOTO4);
                                            break;
                                    }
                                } catch (ActivityNotFoundException e) {
                                    Toast.show("没有可用的相机", Toast.DURATION_SHORT);
                                }
                            }
                        } else if ("从手机相册选择".equals(selectedResult)) {
                            Intent intent;
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            switch (which) {
                                case which_history:
                                    startActivityForResult(intent, FLAG_CHOOSE_IMG1);
                                    break;
                                case which_yaofang:
                                    startActivityForResult(intent, FLAG_CHOOSE_IMG2);
                                    break;
                                case which_jielun:
                                    startActivityForResult(intent, FLAG_CHOOSE_IMG3);
                                    break;
                                case which_other:
                                    startActivityForResult(intent, FLAG_CHOOSE_IMG4);
                                    break;
                            }

                        }
                    }
                });
    }

    /**
     * Results other than RESULT_OK, such as a cancelled picker or camera, are ignored, and the
     * progress dialog is never opened for them. Gallery results are resolved to a file path first,
     * and camera results use the known output file; both then go to compress with their request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FLAG_CHOOSE_IMG1:
                case FLAG_CHOOSE_IMG2:
                case FLAG_CHOOSE_IMG3:
                case FLAG_CHOOSE_IMG4:
                    // 从相册返回该图片的Uri
                    if (data != null) {
                        Uri uri = data.getData();
                        String filePath;
                        // 相片由原图片路径获得绝对路径
                        if (!TextUtils.isEmpty(uri.getAuthority())) {
                            // 查询选择图片
                            Cursor cursor = getContentResolver().query(
                                    uri,// 查询结果的统一资源标志符
                                    new String[]{MediaStore.Images.Media.DATA},// 返回哪些内容
                                    null,// 查询条件
                                    null,// 查询参数
                                    null);// 排序方式
                            // 将指针移到开头
                            if (cursor != null && (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0)) {
                                cursor.close();
                                cursor = null;
                            }
                            if (cursor == null) {
                                Toast.show("图片没有找到", Toast.DURATION_SHORT);
                                return;
                            }
                            // 找出列的下标
                            int columnIndex = cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);
                            // 获取该列的值，也就是图片的路径
                            filePath = cursor.getString(columnIndex);
                            // 释放内存
                            cursor.close();
                            // Gallery files are compressed with deleteOldFile false, while the
                            // camera branch below passes true.
                            compress(filePath, false, requestCode);
                        } else {
                            // A URI with no authority is read as a plain file URI and its path is
                            // used directly.
                            compress(uri.getPath(), false, requestCode);
                        }
                    }
                    break;
                case FLAG_TAKE_PHOTO1:
                case FLAG_TAKE_PHOTO2:
                case FLAG_TAKE_PHOTO3:
                case FLAG_TAKE_PHOTO4:
                    // 从摄像头返回图片
                    // 获取摄像头返回的图片文件
                    File f = new File(FILE_PIC_SCREENSHOT,
                            localTempImageFileName);
                    // 获取该图片的绝对路径
                    String imgPath = f.getAbsolutePath();
                    // The photo is rebuilt from the static file name set at launch, so it depends
                    // on no newer camera launch having replaced that name in between.
                    compress(imgPath, true, requestCode);
                    break;
            }
        }
    }

    /**
     * Shows a bottom dialog with a wheel date picker that starts at today. calendarTemp starts at
     * the current time and is updated on each wheel selection. Confirming writes it into the date
     * field as yyyy-MM-dd, so confirming without scrolling gives today's date.
     */
    private void selectDate() {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_select))
                .create();

        Calendar calendar = Calendar.getInstance();
        final Calendar calendarTemp = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;//获取Calendar的月份是从0开始的，所以要+1
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(year, month - 1, day - 1, 23, 59, 59);

        int padding = DisplayUtil.dip2px(20);

        View holderView = dialog.getHolderView();
        RelativeLayout parent = (RelativeLayout) holderView.findViewById(R.id.parent);

        WheelDatePicker wheelDatePicker = new WheelDatePicker(context);
        // The picker takes a 1-based month here, which is why month was incremented above.
        wheelDatePicker.setCurrentDate(year, month, day);
        wheelDatePicker.setItemCount(5);

        WheelYearPicker yearPicker = wheelDatePicker.getWheelYearPicker();
        WheelMonthPicker monthPicker = wheelDatePicker.getWheelMonthPicker();
        WheelDayPicker dayPicker = wheelDatePicker.getWheelDayPicker();

        // Limits selectable years to the range 1900 through 2100.
        yearPicker.setYearRange(1900, 2100);
        yearPicker.setPadding(padding, 0, padding, 0);
        monthPicker.setPadding(padding, 0, padding, 0);
        dayPicker.setPadding(padding, 0, padding, 0);
        wheelDatePicker.setPadding(0, 0, 0, 0);

        wheelDatePicker.setBackgroundColor(Color.WHITE);
        wheelDatePicker.setTextColor(0xFF666666);
        wheelDatePicker.setCurrentTextColor(0xFF774C22);
        wheelDatePicker.setLabelColor(0xFF333333);

        wheelDatePicker.setTextSize(DisplayUtil.sp2px(26));
        wheelDatePicker.setItemSpace(DisplayUtil.dip2px(15));

        parent.addView(wheelDatePicker);

        holderView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holderView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written as yyyy-MM-dd, which is the format addHistory uses to parse this field
                // into a timestamp.
                date.setText(FormatUtil.formatDate("yyyy-MM-dd",calendarTemp.getTime()));
                dialog.dismiss();
            }
        });

        wheelDatePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
            }

            @Override
            public void onWheelSelected(int index, String data) {
                try {
                    // The pattern yyyy-M-d accepts month and day with or without a leading zero;
                    // if parsing fails, the stack trace is printed and calendarTemp keeps its
                    // previous value.
                    Date date = new SimpleDateFormat("yyyy-M-d").parse(data);
                    calendarTemp.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
        dialog.show();
    }

    /**
     * Runs BitmapUtil.compress on a new thread so image work stays off the main thread, then posts
     * the new path and the request code to the handler. The progress dialog opened here stays up
     * through the upload and is closed by an upload callback or by the handler's empty-path
     * branch.
     */
    private void compress(final String path, final boolean deleteOldFile, final int requestCode) {
        displayProgressDialog(null);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Message.obtain reuses a pooled message; what and the data bundle are set before
                // sending, because handleMessage reads both.
                Message msg = Message.obtain();
                String newPath = BitmapUtil.compress(path, deleteOldFile);
                msg.what = msg_ok;
                Bundle bundle = new Bundle();
                bundle.putString("path", newPath);
                bundle.putInt("requestCode", requestCode);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause under the same tag, so
        // each visible period is counted once.
        MobclickAgent.onPageStart(tag); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

}
