/*
 * Shows a camera preview, saves one JPEG per capture into a directory on external storage, and
 * opens TonguePicActivity with the saved file's path. The SurfaceHolder callback owns the camera's
 * lifetime. It opens the front camera when one is present and otherwise the back one, configures
 * size, rotation and quality, and starts preview when the surface is created; it releases the
 * camera when the surface is destroyed. A capture runs take, then autofocus, then takePicture,
 * then the picture callback. isTaking blocks a second capture until the picture arrives or the
 * surface is destroyed.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TongueCameraActivity extends AppCompatActivity implements View.OnClickListener {

    private SurfaceView previewSV;

    /**
     * Null until surfaceCreated opens it and again after surfaceDestroyed releases it; take()
     * checks for this.
     */
    private Camera camera;

    // 正在拍照
    private boolean isTaking;

    private String tag = getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    public String IMAGE_PATH = "brarodex";

    public File FILE_SDCARD = Environment.getExternalStorageDirectory();

    /**
     * Together these resolve to <external storage>/brarodex/images, where captures are written.
     */
    public File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);

    public File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(context);
        setContentView(R.layout.activity_tongue_camera);

        previewSV = (SurfaceView) findViewById(R.id.previewSV);
        // Older Android releases need a push-buffer surface for camera preview; later releases set
        // the type automatically.
        previewSV.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The camera is opened only once this callback reports the surface created, not in
        // onCreate.
        previewSV.getHolder().addCallback(new CameraCallback());

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_take).setOnClickListener(this);

        // Creates the directory before any capture so that the FileOutputStream in the picture
        // callback can create its file.
        if(!FILE_PIC_SCREENSHOT.exists()){
            FILE_PIC_SCREENSHOT.mkdirs();
        }
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_take:
                take();
                break;
            default:
                break;
        }
    }

    private class MyAutoFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Uses the activity's camera field and shoots whether or not focus succeeded, so a
            // failed focus still produces a picture.
            TongueCameraActivity.this.camera.takePicture(null, null, new MyPictureCallback());
        }
    }

    // 进行聚焦
    public void take() {
        // Ignores presses with no open camera or while a capture is in flight; the flag is cleared
        // in onPictureTaken or surfaceDestroyed.
        if (camera != null && !isTaking) {
            isTaking = true;
            camera.autoFocus(new MyAutoFocusCallback());
        }
    }

    private class MyPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            isTaking = false;
            try {
                // The file name is the current time in milliseconds, so each capture gets a new
                // file.
                File file = new File(FILE_PIC_SCREENSHOT, System.currentTimeMillis() + ".jpg");
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(data);
                }
                // The camera stops its preview after takePicture, so preview is restarted before
                // leaving this screen.
                camera.startPreview();
                Intent intent = new Intent(TongueCameraActivity.this, TonguePicActivity.class);
                intent.putExtra("img", file.getPath());
                startActivity(intent);
            } catch ( Exception e ) {
                e.printStackTrace();
                Toast.show("保存照片失败", Toast.DURATION_SHORT);
            }
        }
    }

    private class CameraCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            try{
                // 优先打开前置摄像头
                boolean isSupportFront = checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                if ( isSupportFront ) {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    boolean isSupportBack = checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                    if ( isSupportBack ) {
                        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    } else {
                        Toast.show("没有可用的摄像头", Toast.DURATION_SHORT);
                        finish();
                        return;
                    }
                }

                // Parameters are read, edited and written back in one setParameters call below.
                Camera.Parameters parameters = camera.getParameters();
                // 照相参数配置
                System.out.println(parameters.flatten());

                // Throws if no supported size is under 500000 pixels; the RuntimeException branch
                // below then shows the toast and closes the screen, just as it does when
                // Camera.open fails.
                Camera.Size picSizeSuit = getPicSize(parameters.getSupportedPictureSizes());
                parameters.setPictureSize(picSizeSuit.width, picSizeSuit.height);
                // Rotation applied to the saved JPEG: 270 for the front camera and 90 for the
                // back, paired with the 90-degree display orientation set below.
                parameters.setRotation(isSupportFront ? 270 : 90);

                // The auto-exposure and white-balance locks are touched only when supported, and
                // are set off so the camera keeps adjusting.
                if ( parameters.isAutoExposureLockSupported() ) {
                    parameters.setAutoExposureLock(false);
                }
                if ( parameters.isAutoWhiteBalanceLockSupported() ) {
                    parameters.setAutoWhiteBalanceLock(false);
                }
                parameters.setJpegQuality(100);

                // 给照相方法配置参数
                camera.setParameters(parameters);
                // 给照相方法配置预览窗口
                camera.setDisplayOrientation(90);
                // An IOException from here is only logged, and the screen stays open.
                camera.setPreviewDisplay(previewSV.getHolder());
                // 开始预览
                camera.startPreview();
            } catch ( IOException e ) {
                e.printStackTrace();
            } catch ( RuntimeException e ) {
                // 摄像头被占用或打开失败
                Toast.show("没有可用的摄像头", Toast.DURATION_SHORT);
                finish();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // 释放摄像头资源
            if( null != camera){
                // Stops preview before release and nulls the field so take() cannot reach a
                // released camera; isTaking is reset so a later surface can capture again.
                camera.stopPreview();
                camera.release();
                camera = null;
                isTaking = false;
            }
        }

    }

    // 检查是否有指定朝向的摄像头
    private boolean checkCameraFacing(int facing) {
        // Scans every camera id and returns true at the first one with the requested facing;
        // returns false if none matches, including when the count is 0.
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for ( int i = 0; i < cameraCount; i++ ) {
            Camera.getCameraInfo(i, cameraInfo);
            if ( facing == cameraInfo.facing ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders sizes by pixel area, largest first: a smaller lhs returns 1, so it is placed after
     * the larger one.
     */
    private class CameraSizeComparator implements Comparator<Camera.Size> {
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            int lhsArea = lhs.height * lhs.width;
            int rhsArea = rhs.height * rhs.width;
            if ( lhsArea == rhsArea ) {
                return 0;
            } else if ( lhsArea < rhsArea ) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    // 选取像素数小于 500000 的最大图片尺寸
    private Camera.Size getPicSize(List<Camera.Size> sizes) {
        // Example: 640x480 (307200), 800x600 (480000) and 1280x720 (921600) filter down to the
        // first two, which sort with 800x600 first, so 800x600 is returned.
        List<Camera.Size> filterSizes = new ArrayList<>();
        Iterator<Camera.Size> iterator = sizes.iterator();
        while ( iterator.hasNext() ) {
            Camera.Size size = iterator.next();
            if( size.height * size.width < 500000 ){
                filterSizes.add(size);
            }
        }
        Collections.sort(filterSizes, new CameraSizeComparator());
        return filterSizes.get(0);
    }

    @Override
    public void onResume() {
        // Page start and end, and session resume and pause, are reported to Umeng analytics under
        // the class's simple name.
        super.onResume();
        MobclickAgent.onPageStart(tag); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

}
