/*
 * Builds bottom-anchored dialogs from R.layout.dialog_common: an optional title, one 48 dp row per
 * string, and a cancel view. createDialog fills the title and rows and makes each row dismiss the
 * dialog and then report its text. The two public methods wire the cancel view and show the
 * dialog. showDialogWithoutTitle puts its message in the title slot and reports cancel from both
 * the button and back or outside-touch cancellation.
 */
package cn.brarodex.brarodex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarodex.brarodex.R;

/**
 * 底部弹出的选项框
 */
public class CommonDialog {

    /**
     * Used by showDialogWithoutTitle: confirm receives the tapped button's text, and cancel runs
     * on the cancel view or when the dialog is cancelled.
     */
    public interface OnAlertViewClickListener {
        void confirm(String result);

        void cancel();
    }

    public interface DialogItemClickListener {
        void confirm(String result);
    }

    /**
     * 无标题：提示文字、若干按钮和取消按钮
     */
    public static Dialog showDialogWithoutTitle(Context context, String msg, String cancel, String[] buttons,
                                                final OnAlertViewClickListener listener) {
        // The message goes into the title view, which is hidden when the message is empty; the
        // wrapper adapts the two-method listener to the one-method row callback.
        final Dialog dialog = createDialog(context, msg, buttons, new DialogItemClickListener() {
            @Override
            public void confirm(String result) {
                listener.confirm(result);
            }
        });
        TextView btnCancel = (TextView) dialog.findViewById(R.id.common_cancel);
        btnCancel.setText(cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not trigger the OnCancelListener, so listener.cancel runs only once
                // for a tap on the cancel view.
                dialog.dismiss();
                listener.cancel();
            }
        });
        // Back press or a touch outside cancels the dialog, and that path also reports cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.cancel();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 标题（为空时不显示）、选项列表和取消按钮
     */
    public static Dialog showDialog(Context context, String title, String[] items, DialogItemClickListener listener) {
        // Here the cancel view only dismisses; neither it nor back or outside-touch cancellation
        // calls the listener.
        final Dialog dialog = createDialog(context, title, items, listener);
        dialog.findViewById(R.id.common_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * items must be non-null because it is iterated directly; an empty array produces no rows.
     */
    private static Dialog createDialog(Context context, String title, String[] items, final DialogItemClickListener listener) {
        final Dialog dialog = new Dialog(context);
        // Must come before setContentView, since a window feature cannot be requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);

        TextView titleView = (TextView) view.findViewById(R.id.common_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        LinearLayout itemsView = (LinearLayout) view.findViewById(R.id.common_items);
        // 48 dp converted to pixels and used as each row's fixed height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        for (final String item : items) {
            TextView itemView = new TextView(context);
            itemView.setText(item);
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextColor(0xFF333333);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            itemView.setBackgroundColor(Color.WHITE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.confirm(item);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // Leaves a 1 px gap above each white row, through which whatever lies behind the rows
            // shows as a thin separator.
            params.topMargin = 1;
            itemsView.addView(itemView, params);
        }

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The window gets a transparent background and is pinned to the bottom of the screen, full
        // width, with its height wrapping the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
