/*
 * Robolectric tests for the user info page. One test edits the nickname and checks the save
 * button's colour and the empty-name toast, then confirms the new name is stored locally and on
 * the server. The other sets a new avatar from the camera and from the gallery. Each picture is
 * written by the test, passed to the crop page, and the crop result is returned, after which the
 * uploaded image served from the avatar URL must match the cropped file byte for byte.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.widget.imageutils.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void savesTheNicknameOnTheServer() {
        User user = AppHelper.signIn("13710000007");
        UserInfoActivity info = AppHelper.start(UserInfoActivity.class, new Intent());
        EditText nick = (EditText) info.findViewById(R.id.nick_name);
        TextView save = (TextView) info.findViewById(R.id.right_text);
        // The form starts from the signed-in user's name and phone.
        assertEquals(user.getName(), nick.getText().toString());
        assertEquals("13710000007", ((TextView) info.findViewById(R.id.mobile_no)).getText().toString());
        nick.setText("");
        // The save text turns green when the nickname differs from the saved one, and an empty
        // name counts as a change.
        assertEquals(info.getColor(R.color.green), save.getCurrentTextColor());
        ((View) save.getParent()).performClick();
        AppHelper.waitForToast("请填写昵称");
        // Saving an empty nickname is refused with a toast and the page stays open.
        assertFalse(info.isFinishing());
        nick.setText(user.getName());
        // Restoring the original name returns the text to black.
        assertEquals(info.getColor(R.color.text_color_black), save.getCurrentTextColor());

        nick.setText("小明");
        ((View) save.getParent()).performClick();
        AppHelper.waitFor(info::isFinishing);
        // The page finishing means the save returned. The new name must be stored both locally and
        // on the server.
        assertEquals("小明", new UserModel().getUserFromLocal().getName());
        assertEquals("小明", AppHelper.signIn("13710000007").getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoOrGalleryPictureIsCroppedAndUploadedAsAvatar() throws Exception {
        // External storage is marked mounted so the camera output path can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHelper.signIn("13710000008");
        UserInfoActivity info = AppHelper.start(UserInfoActivity.class, new Intent());
        for (String source : new String[]{"拍照", "从手机相册选择"}) {
            String old = new UserModel().getUserFromLocal().getAvatarUrl();
            info.findViewById(R.id.btn_avatar).performClick();
            AppHelper.tapDialog(source);
            // The camera intent carries an EXTRA_OUTPUT URI and the gallery intent does not. For
            // the gallery, the test writes its own file in the cache directory.
            ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
            Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File picture = out != null ? new File(out.getPath()) : new File(info.getCacheDir(), "gallery.png");
            try (FileOutputStream o = new FileOutputStream(picture)) {
                // A 300 by 200 PNG is written to whichever file the source uses.
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            // The camera result has no data because the app reads the file at EXTRA_OUTPUT, while
            // the gallery result carries the picture URI as data.
            shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(picture)));

            CropImageActivity crop = AppHelper.next(info, CropImageActivity.class);
            // The crop page receives the picture's path and finishes by itself.
            assertEquals(picture.getPath(), crop.getIntent().getStringExtra("path"));
            AppHelper.waitFor(crop::isFinishing);
            shadowOf(info).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
            // The avatar URL changing is the signal that the upload finished, so this waits before
            // reading the served bytes.
            AppHelper.waitFor(() -> !new UserModel().getUserFromLocal().getAvatarUrl().equals(old));
            String cropped = shadowOf(crop).getResultIntent().getStringExtra("path");
            try (InputStream served = new URL(new UserModel().getUserFromLocal().getAvatarUrl()).openStream()) {
                // The bytes served at the new URL must equal the cropped file, which shows the
                // crop output is what was uploaded.
                assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), readAll(served));
            }
        }
        AppHelper.pickMissing(info, info.findViewById(R.id.btn_avatar));
        String avatarUrl = new UserModel().getUserFromLocal().getAvatarUrl();
        assertNotEquals("", avatarUrl);
        // A fresh sign-in must return the same avatar URL that is stored locally.
        assertEquals(avatarUrl, AppHelper.signIn("13710000008").getAvatarUrl());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        // Bytes are copied one at a time until read returns -1 at the end of the stream.
        for (int c; (c = in.read()) >= 0; ) b.write(c);
        return b.toByteArray();
    }
}
