/*
 * Base for the app's fragments. It provides toolbar setup, a progress dialog, a loading view, a
 * reload button, and switching between content, failure and no-data views, all found by fixed ids
 * in the fragment's layout. Subclasses override loadView, which the reload button calls, and
 * leftNavigation or rightNavigation, which the toolbar clicks call. Every helper reads getView(),
 * so they are meant to run after the view exists. Several of them catch a failed lookup and only
 * log it, while setLoadResult and setNoData simply return once the view is gone.
 */
package cn.brarodex.brarodex.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.Log;
import cn.brarodex.brarodex.widget.ClickableNoDataView;
import cn.brarodex.brarodex.widget.ProgressDialog;

public class BaseFragment extends Fragment {
    private Context context = DoctorApplication.getContext();
    private String TAG = getClass().getName();
    /**
     * Module flag understood by initToolbar(int...).
     */
    protected final int INIT_NETWORK_ERROR_RELOADABLE = 1;
    private TextView title, leftNavigationText;
    private ImageView leftNavigationIcon;
    private View leftNavigation;
    private View toolbar;
    private ClickableNoDataView noData;

    private ProgressDialog dialog;
    private ViewStubCompat right;

    /**
     * Expects a layout with the toolbar ids. Both left navigation items start hidden until
     * setLeftNavigationIcon or setLeftNavigationText is called.
     */
    public void initToolbar() {
        toolbar = getView().findViewById(R.id.toolbar);

        right = (ViewStubCompat) getView().findViewById(R.id.right);

        title = (TextView) getView().findViewById(R.id.title);
        leftNavigationIcon = (ImageView) getView().findViewById(R.id.icon_left);
        leftNavigationText = (TextView) getView().findViewById(R.id.text_left);
        leftNavigation = getView().findViewById(R.id.navigation_left);
        leftNavigationIcon.setVisibility(View.GONE);
        leftNavigationText.setVisibility(View.GONE);

        leftNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftNavigation();
            }
        });
    }

    public void initToolbar(int... modules) {
        initToolbar();

        // Only INIT_NETWORK_ERROR_RELOADABLE is handled; any other value is ignored.
        for (int module : modules) {
            switch (module) {
                case INIT_NETWORK_ERROR_RELOADABLE:
                    deployReload();
                    break;
            }
        }
    }

    public void setToolbarBgColor(int id) {
        toolbar.setBackgroundColor(ContextCompat.getColor(context, id));
    }

    public void setLeftNavigationIcon(int id) {
        // An id of 0 or less hides the icon.
        if (id > 0) {
            leftNavigationIcon.setImageResource(id);
            leftNavigationIcon.setVisibility(View.VISIBLE);
        } else {
            leftNavigationIcon.setVisibility(View.GONE);
        }
    }

    public void setLeftNavigationText(CharSequence text, int colorId) {
        if (!TextUtils.isEmpty(text)) {
            leftNavigationText.setText(text);
            leftNavigationText.setVisibility(View.VISIBLE);
            // A colorId of 0 keeps the current text color.
            if (colorId > 0) {
                leftNavigationText.setTextColor(ContextCompat.getColor(context, colorId));
            }
        } else {
            leftNavigationText.setVisibility(View.GONE);
        }
    }

    public void setTitle(CharSequence t) {
        title.setText(t);
    }

    public View setRightView(int resId) {
        right.setLayoutResource(resId);
        // A stub inflates only once, so only one call to setRightView or setRightNavigationIcon is
        // expected per view.
        return right.inflate();
    }

    public void setRightNavigationIcon(int resId) {
        right.setLayoutResource(R.layout.toolbar_right_default);
        View rightView = right.inflate();

        ImageView rightIcon = (ImageView) rightView.findViewById(R.id.right_icon);
        rightIcon.setImageResource(resId);

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigation();
            }
        });
    }

    /**
     * Empty hook that subclasses override to handle left navigation clicks.
     */
    public void leftNavigation() {

    }

    public void rightNavigation() {

    }

    public void displayProgressDialog(String msg) {
        // The dialog field keeps only the latest dialog; cancelProgressDialog cancels that one and
        // needs a display call before it.
        dialog = ProgressDialog.show(getActivity(), msg, true, null);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void displayProgressDialog(String msg, boolean isCancelable) {
        dialog = ProgressDialog.show(getActivity(), msg, isCancelable, null);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void cancelProgressDialog() {
        dialog.cancel();
    }

    public void displayLoading() {
        try {
            getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "not found view <R.id.progress_loading>");
        }
    }

    public void removeLoading() {
        try {
            getView().findViewById(R.id.loading).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "not found view <R.id.progress_loading>");
        }
    }

    /**
     * Unlike displayLoading and removeLoading this has no try/catch, so the layout must contain
     * R.id.loading.
     */
    public boolean isLoading() {
        return getView().findViewById(R.id.loading).getVisibility() == View.VISIBLE;
    }

    public void deployReload() {
        try {
            // The reload button calls the subclass's loadView, so a retry uses whatever paging
            // state that subclass holds.
            getView().findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e(TAG, "not found view <R.id.btn_reload>");
        }
    }

    public void loadView() {

    }

    protected void setLoadResult(boolean isLoadSuccess, int... layoutIds) {
        // 视图已销毁（页面已关闭）时，请求的结果不再显示
        if (getView() == null) {
            return;
        }
        // Success shows the given layouts and hides R.id.load_failure; failure does the reverse.
        if (isLoadSuccess) {
            for (int id : layoutIds) {
                getView().findViewById(id).setVisibility(View.VISIBLE);
            }
            try {
                getView().findViewById(R.id.load_failure).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                android.util.Log.e(TAG, "not found view <R.id.reload>");
            }
        } else {
            for (int id : layoutIds) {
                getView().findViewById(id).setVisibility(View.GONE);
            }
            try {
                getView().findViewById(R.id.load_failure).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                android.util.Log.e(TAG, "not found view <R.id.reload>");
            }
        }
    }

    public void deployNoData(ClickableNoDataView.OnLinkClickListener onClickListener) {
        try {
            // Stored for setNoData. If the lookup fails, noData stays null and setNoData's calls
            // on it end in its catch blocks.
            noData = (ClickableNoDataView) getView().findViewById(R.id.no_data);
            noData.setLinkClickListener(onClickListener);
        } catch (Exception e) {
            android.util.Log.e(TAG, "not found view <R.id.no_data>");
        }
    }

    protected void setNoData(boolean isNoData, int... layoutIds) {
        if (getView() == null) {
            return;
        }
        // false only disables the no-data view and leaves the given layouts untouched, so the
        // caller must make its content visible separately.
        if (!isNoData) {
            try {
                noData.setEnable(isNoData);
            } catch (Exception e) {
                Log.e(TAG, "not found view <R.id.no_data>");
            }
        } else {
            for (int id : layoutIds) {
                getView().findViewById(id).setVisibility(View.GONE);
            }
            try {
                noData.setEnable(isNoData);
            } catch (Exception e) {
                android.util.Log.e(TAG, "not found view <R.id.no_data>");
            }
        }
    }


}
