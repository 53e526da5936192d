/*
 * Hosts a four-tab screen in which each tab's label, underline view and fragment share one index
 * from 0 to 3, and that index also serves as the fragment's tag string. onCreate builds the
 * toolbar and picks up any fragments the FragmentManager restored under those tags. It then wires
 * the tab clicks and opens tab 0. Each tab switch clears every label and underline, hides every
 * known fragment, and then shows or lazily adds the chosen one, all inside a single transaction.
 * The toolbar's right view opens AddMedicalHistoryActivity.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.fragment.AutognosisFragment;
import cn.brarodex.brarodex.fragment.DoctorFragment;
import cn.brarodex.brarodex.fragment.HospitalFragment;
import cn.brarodex.brarodex.fragment.ProjectFragment;
import cn.brarodex.brarodex.utils.DoctorApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;

public class RecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned once in onCreate; every tab switch builds its transaction from it, so it must be
     * set before the first setTabSelection call.
     */
    private FragmentManager fm;

    /**
     * Tab labels, recoloured by clearSelection and setTabSelection; index order is autognosis 0,
     * project 1, doctor 2, hospital 3.
     */
    private TextView textAutognosis, textProject, textDoctor, textHospital;

    /**
     * Underline views; only the selected tab's line is left VISIBLE and the rest are GONE.
     */
    private View lineAutognosis, lineProject, lineDoctor, lineHospital;

    /**
     * Each fragment field stays null until its tab is first opened or the manager restores it;
     * hideFragments and setTabSelection treat null as "not yet added".
     */
    private AutognosisFragment autognosisFragment;

    private ProjectFragment projectFragment;

    private DoctorFragment doctorFragment;

    private HospitalFragment hospitalFragment;

    private String tag = getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(context);
        setContentView(R.layout.activity_record);

        initToolbar();
        setTitle("档案");
        View rightView = setRightView(R.layout.toolbar_right_default);
        ((TextView)rightView.findViewById(R.id.right_text)).setText("添加病历");
        rightView.findViewById(R.id.right_icon).setVisibility(View.GONE);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigation();
            }
        });
        fm = getSupportFragmentManager();
        // 重建时取回系统恢复的页面
        autognosisFragment = (AutognosisFragment) fm.findFragmentByTag("0");
        // The tags "0" to "3" must match the ones passed to add in setTabSelection; without these
        // lookups a recreated activity would see null fields and add a second copy of a fragment
        // on top of the restored one.
        projectFragment = (ProjectFragment) fm.findFragmentByTag("1");
        doctorFragment = (DoctorFragment) fm.findFragmentByTag("2");
        hospitalFragment = (HospitalFragment) fm.findFragmentByTag("3");
        // Views must be bound before setTabSelection, which recolours them at once.
        initViews();
        // Always opens tab 0, even after recreation, because the selected index is not saved.
        setTabSelection(0);
    }

    private void initViews() {
        textAutognosis = (TextView) findViewById(R.id.text_autognosis);
        textProject = (TextView) findViewById(R.id.text_project);
        textDoctor = (TextView) findViewById(R.id.text_doctor);
        textHospital = (TextView) findViewById(R.id.text_hospital);

        lineAutognosis = findViewById(R.id.line_autognosis);
        lineProject = findViewById(R.id.line_project);
        lineDoctor = findViewById(R.id.line_doctor);
        lineHospital = findViewById(R.id.line_hospital);

        findViewById(R.id.tab_autognosis).setOnClickListener(this);
        findViewById(R.id.tab_project).setOnClickListener(this);
        findViewById(R.id.tab_doctor).setOnClickListener(this);
        findViewById(R.id.tab_hospital).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab container id to its index; clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.tab_autognosis:
                setTabSelection(0);
                break;
            case R.id.tab_project:
                setTabSelection(1);
                break;
            case R.id.tab_doctor:
                setTabSelection(2);
                break;
            case R.id.tab_hospital:
                setTabSelection(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void rightNavigation() {
        Intent intent = new Intent(RecordActivity.this, AddMedicalHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Example: from tab 0, calling with 2 turns all labels gray and hides the autognosis fragment.
     * It then colours the doctor label, shows its line, and either adds DoctorFragment with tag
     * "2" on the first visit or shows it afterwards. All of this is committed together, so only
     * one fragment ends up visible. An index outside 0 to 3 leaves every tab cleared and every
     * fragment hidden.
     */
    private void setTabSelection(int index) {
        // Reset first so the previous tab's colour and line do not stay on.
        clearSelection();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hide before adding or showing, in the same transaction, so the chosen fragment is the
        // only one left visible.
        hideFragments(transaction);
        switch (index) {
            case 0:
                textAutognosis.setTextColor(ContextCompat.getColor(context, R.color.text_color_brown1));
                lineAutognosis.setVisibility(View.VISIBLE);
                // Added once with its tag and afterwards only shown or hidden, so its view and
                // state are kept across tab switches.
                if (autognosisFragment == null) {
                    autognosisFragment = new AutognosisFragment();
                    transaction.add(R.id.fragment, autognosisFragment, "0");
                } else {
                    transaction.show(autognosisFragment);
                }
                break;
            case 1:
                textProject.setTextColor(ContextCompat.getColor(context, R.color.text_color_brown1));
                lineProject.setVisibility(View.VISIBLE);
                if (projectFragment == null) {
                    projectFragment = new ProjectFragment();
                    transaction.add(R.id.fragment, projectFragment, "1");
                } else {
                    transaction.show(projectFragment);
                }
                break;
            case 2:
                textDoctor.setTextColor(ContextCompat.getColor(context, R.color.text_color_brown1));
                lineDoctor.setVisibility(View.VISIBLE);
                if (doctorFragment == null) {
                    doctorFragment = new DoctorFragment();
                    transaction.add(R.id.fragment, doctorFragment, "2");
                } else {
                    transaction.show(doctorFragment);
                }
                break;
            case 3:
                textHospital.setTextColor(ContextCompat.getColor(context, R.color.text_color_brown1));
                lineHospital.setVisibility(View.VISIBLE);
                if (hospitalFragment == null) {
                    hospitalFragment = new HospitalFragment();
                    transaction.add(R.id.fragment, hospitalFragment, "3");
                } else {
                    transaction.show(hospitalFragment);
                }
                break;
            default:
                break;
        }
        // A single commit after all hide, add and show steps.
        transaction.commit();
    }

    /**
     * Sets all four labels to the unselected colour and hides all four lines.
     */
    private void clearSelection() {
        textAutognosis.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));
        textProject.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));
        textDoctor.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));
        textHospital.setTextColor(ContextCompat.getColor(context, R.color.text_color_dark_gray));

        lineAutognosis.setVisibility(View.GONE);
        lineProject.setVisibility(View.GONE);
        lineDoctor.setVisibility(View.GONE);
        lineHospital.setVisibility(View.GONE);
    }

    /**
     * Null fields are skipped because their fragments were never added.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (autognosisFragment != null) {
            transaction.hide(autognosisFragment);
        }
        if (projectFragment != null) {
            transaction.hide(projectFragment);
        }
        if (doctorFragment != null) {
            transaction.hide(doctorFragment);
        }
        if (hospitalFragment != null) {
            transaction.hide(hospitalFragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the session resume to the Umeng analytics agent; onPause reports the matching
        // pause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
