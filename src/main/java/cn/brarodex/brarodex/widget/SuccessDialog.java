/*
 * Shows a title-less dialog on a transparent window with one image from a drawable resource.
 * Tapping the image dismisses the dialog and then calls the optional listener; closing it any
 * other way does not call the listener.
 */
package cn.brarodex.brarodex.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.brarodex.brarodex.R;

/**
 * 成功提示框：显示提示图片，点击后关闭
 */
public class SuccessDialog {

    public interface OnClickListener {
        void onclick();
    }

    public static Dialog showDialog(Context context, int drawableRes, final OnClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        // A transparent window background leaves only the layout's own content visible around the
        // image.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView img = (ImageView) dialog.findViewById(R.id.success_img);
        img.setImageResource(drawableRes);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onclick();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
