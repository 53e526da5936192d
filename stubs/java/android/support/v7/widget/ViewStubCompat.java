// Stand-in for the support library's ViewStubCompat (not served by any registry): an empty view that
// inflate() replaces, in its own place in its parent, with the layout it was given.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewStubCompat extends View {
    private int layoutResource;

    public ViewStubCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public View inflate() {
        ViewGroup parent = (ViewGroup) getParent();
        // A layout of 0 or a missing parent is not checked here; the support library throws for
        // both.
        View view = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);
        parent.addView(view, index, getLayoutParams());
        return view;
    }
}
