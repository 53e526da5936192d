/*
 * Checks on an xhdpi screen that ClickableNoDataView can be built from an empty attribute set, and
 * that an icon width given in dp is converted to pixels only once.
 */
package cn.brarodex.brarodex.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import cn.brarodex.brarodex.R;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ClickableNoDataViewTest {

    // 没写提示文字也能创建；布局给的图标宽高（dp）只换算一次，高密度屏上也是
    @Test
    @Config(qualifiers = "xhdpi")
    public void hintOptionalAndIconSizedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Fresco.initialize(context);
        ClickableNoDataView bare = new ClickableNoDataView(context, Robolectric.buildAttributeSet().build());
        // Without hintText the hint view shows an empty string instead of failing.
        assertEquals("", ((TextView) bare.findViewById(R.id.hint)).getText().toString());
        ClickableNoDataView sized = new ClickableNoDataView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iconWidth, "163dp").addAttribute(R.attr.hintText, "暂无记录").build());
        // xhdpi has a density of 2, so 163dp is 326px; converting it a second time would give 652.
        assertEquals(326, sized.findViewById(R.id.icon).getLayoutParams().width);
    }
}
