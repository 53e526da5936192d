/*
 * A Dialog with R.layout.dialog_progress content on a transparent, title-less window. The static
 * show builds one, sets or hides its message, applies the cancelable flag and cancel listener, and
 * shows it.
 */
package cn.brarodex.brarodex.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.brarodex.brarodex.R;

/**
 * 进度框
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, since a window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static ProgressDialog show(Context context, CharSequence msg, boolean cancelable, OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        TextView message = (TextView) dialog.findViewById(R.id.progress_message);
        // A null or empty message hides the text view, leaving only the rest of the layout.
        if (TextUtils.isEmpty(msg)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(msg);
        }
        dialog.setCancelable(cancelable);
        // The cancel listener runs when the user cancels a cancelable dialog or cancel() is called
        // in code, not on dismiss.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
