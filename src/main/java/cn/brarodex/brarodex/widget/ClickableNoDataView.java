/*
 * Builds a hideable empty-data panel from XML attributes. The constructor reads the icon size, the
 * hint text, a link range and a link colour, then inflates a layout holding an icon and a hint. It
 * sizes the icon and marks the chosen range of the hint as a bold, underlined, coloured clickable
 * span. The panel starts hidden; setEnable shows or hides it. A tap on the span is forwarded to
 * the listener that setLinkClickListener last stored.
 */
package cn.brarodex.brarodex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.utils.DisplayUtil;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 带超连接的无数据提醒控件
 */
public class ClickableNoDataView extends RelativeLayout {

    private Context context;
    /**
     * 图标的宽高
     */
    private float iconWidth;
    private float iconHeight;

    /**
     * 提示文字
     */
    private String hintText;

    /**
     * Character offsets into hintText bounding the clickable part. The defaults are 0 and the text
     * length, so with no attributes the whole hint is the link. setSpan requires 0 <= linkStart <=
     * linkEnd <= hintText.length().
     */
    private int linkStart;
    private int linkEnd;
    private int linkColor;

    private OnLinkClickListener onClickListener;

    public ClickableNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.clickablenodataview);

        // getDimension returns pixels, so both fallbacks also go through DisplayUtil.dip2px.
        this.iconWidth = typedArray.getDimension(R.styleable.clickablenodataview_iconWidth, DisplayUtil.dip2px(context, 163));
        this.iconHeight = typedArray.getDimension(R.styleable.clickablenodataview_iconHeight, DisplayUtil.dip2px(context, 169.5f));
        // hasValue keeps hintText non-null, so the linkEnd default below can call length().
        this.hintText = typedArray.hasValue(R.styleable.clickablenodataview_hintText) ? typedArray.getString(R.styleable.clickablenodataview_hintText) : "";
        this.linkStart = typedArray.getInt(R.styleable.clickablenodataview_linkStart, 0);
        this.linkEnd = typedArray.getInt(R.styleable.clickablenodataview_linkEnd, this.hintText.length());
        this.linkColor = typedArray.getColor(R.styleable.clickablenodataview_linkColor, 0xffCA7E5C);

        // Must run after every field above is assigned, because afterInit reads them to build the
        // view.
        afterInit();

        typedArray.recycle();
    }

    private void afterInit() {
        View view = View.inflate(context, R.layout.view_clickable_no_data, null);

        SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.icon);
        // The icon's existing layout params are changed in place. The float sizes are truncated,
        // so 169.5 px becomes 169.
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = (int) iconWidth;
        layoutParams.height = (int) iconHeight;

        TextView hint = (TextView) view.findViewById(R.id.hint);
        SpannableStringBuilder style = new SpannableStringBuilder(hintText);
        style.setSpan(new TextViewURLSpan(), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint.setText(style);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        hint.setMovementMethod(LinkMovementMethod.getInstance());

        addView(view);
        // Stays hidden until setEnable(true).
        setVisibility(GONE);
    }

    public void setLinkClickListener(OnLinkClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 启用无数据提醒
     */
    public void setEnable(boolean enable) {
        if (enable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * updateDrawState sets the paint's colour and underline itself rather than deferring to the
     * base class.
     */
    private class TextViewURLSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkColor);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Taps before any listener is set are ignored.
            if (onClickListener != null)
                onClickListener.onClick();
        }
    }

    public interface OnLinkClickListener {
        void onClick();
    }
}
