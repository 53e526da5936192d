/*
 * Hosts TongueFragment, EyeFragment and JingLuoFragment in one container and switches among them
 * with three tabs. A tab click runs setTabSelection, which greys all tabs, hides each page that
 * exists, then highlights the chosen tab and either adds its page under tag "0", "1" or "2" or
 * shows the existing one. Pages are created on first use and kept, so switching back reuses the
 * same instance. Page start and end go to MobclickAgent on resume and pause.
 */
package cn.brarodex.brarodex.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.utils.DoctorApplication;

import com.umeng.analytics.MobclickAgent;

public class ChaTiFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The analytics page name is the simple class name, so renaming the class changes what is
     * reported.
     */
    private String tag = getClass().getSimpleName();
    /**
     * Application context, used here only to resolve tab text colours.
     */
    private Context context = DoctorApplication.getContext();

    /**
     * The child manager nests the pages inside this fragment, so they are saved and restored with
     * it.
     */
    private FragmentManager fm;

    private TextView textTongue, textEye, textJingluo;

    private View lineTongue, lineEye, lineJingluo;

    /**
     * Each page field is null until its tab is first chosen or a restored instance is found by
     * tag.
     */
    private TongueFragment tongueFragment;

    private EyeFragment eyeFragment;

    private JingLuoFragment jingLuoFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chati, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        setTitle("查体");
        // Must be set before the tag lookups and before setTabSelection, which both use it.
        fm = getChildFragmentManager();
        // 重建时取回系统恢复的页面
        tongueFragment = (TongueFragment) fm.findFragmentByTag("0");
        eyeFragment = (EyeFragment) fm.findFragmentByTag("1");
        jingLuoFragment = (JingLuoFragment) fm.findFragmentByTag("2");
        initViews(view);
        // Always opens on the first tab. The views must exist first because setTabSelection
        // recolours them, and the lookups above make it show restored pages instead of adding
        // second copies under the same tags.
        setTabSelection(0);
    }

    private void initViews(View view) {
        textTongue = (TextView) view.findViewById(R.id.text_tongue);
        textEye = (TextView) view.findViewById(R.id.text_eye);
        textJingluo = (TextView) view.findViewById(R.id.text_jingluo);

        lineTongue = view.findViewById(R.id.line_tongue);
        lineEye = view.findViewById(R.id.line_eye);
        lineJingluo = view.findViewById(R.id.line_jingluo);

        view.findViewById(R.id.tab_tongue).setOnClickListener(this);
        view.findViewById(R.id.tab_eye).setOnClickListener(this);
        view.findViewById(R.id.tab_jingluo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_tongue:
                setTabSelection(0);
                break;
            case R.id.tab_eye:
                setTabSelection(1);
                break;
            case R.id.tab_jingluo:
                setTabSelection(2);
                break;
            default:
                break;
        }
    }

    /**
     * Indexes 0, 1 and 2 pick a page; any other value still greys every tab and hides every page,
     * then commits with none shown. Example: choosing 1 while only TongueFragment exists hides it,
     * adds EyeFragment under tag "1", and later calls show that same instance.
     */
    private void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding every existing page in the same transaction leaves the chosen one as the only
        // visible page once it commits.
        hideFragments(transaction);
        switch (index) {
            case 0:
                textTongue.setTextColor(ContextCompat.getColor(context, R.color.text_color_brown1));
                lineTongue.setVisibility(View.VISIBLE);
                // The tag is what lets onViewCreated find this page again after recreation.
                if (tongueFragment == null) {
                    tongueFragment = new TongueFragment();
                    transaction.add(R.id.container, tongueFragment, "0");
                } else {
                    transaction.show(tongueFragment);
                }
                break;
            case 1:
                textEye.setTextColor(ContextCompat.getColor(context, R.color.text_color_brown1));
                lineEye.setVisibility(View.VISIBLE);
                if (eyeFragment == null) {
                    eyeFragment = new EyeFragment();
                    transaction.add(R.id.container, eyeFragment, "1");
                } else {
                    transaction.show(eyeFragment);
                }
                break;
            case 2:
                textJingluo.setTextColor(ContextCompat.getColor(context, R.color.text_color_brown1));
                lineJingluo.setVisibility(View.VISIBLE);
                if (jingLuoFragment == null) {
                    jingLuoFragment = new JingLuoFragment();
                    transaction.add(R.id.container, jingLuoFragment, "2");
                } else {
                    transaction.show(jingLuoFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Returns all three tabs to grey text and hides all three line views, so setTabSelection can
     * highlight just one.
     */
    private void clearSelection() {
        textTongue.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));
        textEye.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));
        textJingluo.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));

        lineTongue.setVisibility(View.GONE);
        lineEye.setVisibility(View.GONE);
        lineJingluo.setVisibility(View.GONE);
    }

    /**
     * Only pages that exist are hidden; a null field means that page was never created or
     * restored.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (tongueFragment != null) {
            transaction.hide(tongueFragment);
        }
        if (eyeFragment != null) {
            transaction.hide(eyeFragment);
        }
        if (jingLuoFragment != null) {
            transaction.hide(jingLuoFragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }
}
