/*
 * Opens a full-screen, title-less dialog that loads an image URI into a SimpleDraweeView. A tap
 * anywhere on the root view dismisses it and then calls the listener if there is one.
 */
package cn.brarodex.brarodex.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import cn.brarodex.brarodex.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 全屏显示一张图片，点击关闭
 */
public class ImageDialog {

    public interface OnClickListener {
        void onclick();
    }

    public static Dialog showDialog(Context context, String url, final OnClickListener listener) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_image);

        SimpleDraweeView img = (SimpleDraweeView) dialog.findViewById(R.id.image_dialog_img);
        img.setImageURI(Uri.parse(url));
        dialog.findViewById(R.id.image_dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // listener may be null, in which case the tap only dismisses.
                if (listener != null) {
                    listener.onclick();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
