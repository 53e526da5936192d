/*
 * Menu page with three buttons, each starting a different activity through a plain Intent with no
 * extras. Page start and end are reported to MobclickAgent on resume and pause.
 */
package cn.brarodex.brarodex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.activity.WebOrderDoctorActivity;
import cn.brarodex.brarodex.activity.WebOrderProjectActivity;
import cn.brarodex.brarodex.activity.WebViewActivity;

import com.umeng.analytics.MobclickAgent;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The analytics page name comes from the simple class name.
     */
    private String tag = getClass().getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        setTitle("发现");
        // All three buttons share this fragment as their listener, and onClick tells them apart by
        // id.
        view.findViewById(R.id.btn_order_doctor).setOnClickListener(this);
        view.findViewById(R.id.btn_order_project).setOnClickListener(this);
        view.findViewById(R.id.btn_projects).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.btn_order_doctor://预约医生
                startActivity(new Intent(getActivity(), WebOrderDoctorActivity.class));
                break;
            case R.id.btn_order_project://预约理疗
                startActivity(new Intent(getActivity(), WebOrderProjectActivity.class));
                break;
            case R.id.btn_projects://理疗项目
                startActivity(new Intent(getActivity(), WebViewActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same tag, so each resume-to-pause span is reported as
        // one page.
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }
}
