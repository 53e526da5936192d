/*
 * Drives the add-medical-history form end to end against the stub backend. The first test opens
 * the form from the record screen and confirms that finishing with empty name, hospital and date
 * gives one toast each, in that order. It then adds one camera picture and one gallery picture
 * through picture, finishes, and checks the saved entry both in the hospital tab list and on the
 * server. The second test checks that the date wheel clamps the day when the month changes.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.widget.wheelpicker.widget.curved.WheelDatePicker;


import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddMedicalHistoryActivityTest {

    // 从档案添加病历：空的姓名、医院、日期依次提示；拍照和相册各加一张病历图（压缩后上传）；完成后存到服务器并出现在医院里
    @Test
    public void addsHistoryWithCameraAndGalleryPictures() throws Exception {
        AppHelper.signIn("13740000003");
        // Storage is reported as mounted before the screen starts, so the picture flow sees
        // storage it can use.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecordActivity record = AppHelper.start(RecordActivity.class, new Intent());
        ((View) record.findViewById(R.id.right_text).getParent()).performClick();
        AddMedicalHistoryActivity add = AppHelper.next(record, AddMedicalHistoryActivity.class);
        String[] toasts = {"姓名不能为空", "就诊医院不能为空", "日期不能为空"};
        int[] fields = {R.id.name, R.id.hospital, R.id.remark};
        String[] values = {"王五", "协和医院", "复查"};
        // Each pass clicks finish while the current field is empty, expects that field's toast,
        // then fills it so the next pass reaches the next check. After three passes name, hospital
        // and remark hold text, and the date comes from confirming the picker below.
        for (int i = 0; i < 3; i++) {
            add.findViewById(R.id.btn_finish).performClick();
            AppHelper.waitForToast(toasts[i]);
            ((TextView) add.findViewById(fields[i])).setText(values[i]);
        }
        add.findViewById(R.id.btn_date).performClick();
        add.findViewById(R.id.btn_sure).performClick();
        picture(add, "拍照", R.id.img_history1);
        picture(add, "从手机相册选择", R.id.img_history2);
        AppHelper.pickMissing(add, add.findViewById(R.id.img_history3));
        add.findViewById(R.id.btn_finish).performClick();
        AppHelper.waitFor(add::isFinishing);

        View list = RecordActivityTest.tab(record, R.id.tab_hospital).findViewById(R.id.list);
        AppHelper.waitFor(() -> AppHelper.texts(list).contains("王五"));
        // The picker is confirmed without changes, so the row must show the current day in
        // yyyy-MM-dd form.
        assertTrue(AppHelper.texts(list).contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        String saved = AppHelper.call("GET", "medicalHistories");
        // The pattern requires the hospital value followed by exactly two comma-separated uploaded
        // URLs ending in /images/u<digits>.jpg, one per picture.
        assertTrue(saved, saved.matches(".*\"hospital\":\"协和医院\".*\"medicalRecordImageUrls\":\"http[^,\"]*/images/u\\d+\\.jpg,http[^,\"]*/images/u\\d+\\.jpg\".*"));
    }

    /** Picks a picture for 病历 the given way, answering the camera or the gallery with a picture file, as the system would. */
    private static void picture(Activity add, String way, int shown) throws Exception {
        // Every pick starts from the third image view, while the result is expected in the slot
        // passed as shown: img_history1 for the first pick, img_history2 for the second.
        add.findViewById(R.id.img_history3).performClick();
        AppHelper.tapDialog(way);
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A camera request carries EXTRA_OUTPUT, so the image goes to that path and the result
        // carries no data. A gallery request has no output, so a cache file is written and
        // returned as the result's data URI.
        File file = out != null ? new File(out.getPath()) : new File(add.getCacheDir(), "picked.png");
        // A 64x48 RGB PNG is small but real, so the screen's decoding and compression work on
        // actual pixels.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(add).receiveResult(asked.intent, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(file)));
        AppHelper.waitFor(() -> add.findViewById(shown).getVisibility() == View.VISIBLE);
    }

    // 日期滚轮：选2020年1月31日再改到2月，日落到29日；确定写入2020-02-29
    @Test
    public void datePickerWritesChosenDate() {
        AddMedicalHistoryActivity add = AppHelper.start(AddMedicalHistoryActivity.class, new Intent());
        add.findViewById(R.id.btn_date).performClick();
        WheelDatePicker wheel = (WheelDatePicker) ((ViewGroup) add.findViewById(R.id.parent)).getChildAt(0);
        // Index 120 is 2020 because the offset 2020 - 1900 is used. Month index 0 is January and
        // day index 30 is the 31st.
        wheel.getWheelYearPicker().setItemIndex(2020 - 1900);
        wheel.getWheelMonthPicker().setItemIndex(0);
        wheel.getWheelDayPicker().setItemIndex(30);
        // February 2020 is a leap month with 29 days, so the chosen 31st must clamp to 29, giving
        // 2020-02-29.
        wheel.getWheelMonthPicker().setItemIndex(1);
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("2020-02-29", ((TextView) add.findViewById(R.id.date)).getText().toString());
    }
}
