/*
 * Hosts the four bottom tabs (home, examination, discovery, me) and switches between their
 * fragments in one container. A switch hides every existing fragment and then shows or adds the
 * chosen one, so each fragment is created at most once and then kept. Fragments are tagged "0" to
 * "3", so after recreation the ones restored by the FragmentManager are found again instead of
 * being added twice. onCreate also starts a single low-power location fix, whose result is saved
 * through UserModel. onNewIntent reads boolean extras to change tab, open the order or tongue
 * screens, send local refresh broadcasts or redirect to login, and onDestroy releases the location
 * client.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.Poi;
import cn.brarodex.brarodex.fragment.ChaTiFragment;
import cn.brarodex.brarodex.fragment.DiscoveryFragment;
import cn.brarodex.brarodex.fragment.HomeFragment;
import cn.brarodex.brarodex.fragment.MyFragment;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private String tag = getClass().getSimpleName();
    private Context context = DoctorApplication.getContext();

    private FragmentManager fm;
    private ImageView tabHomeIcon, tabDiscoverIcon, tabChatiIcon, tabMyIcon;
    private TextView tabHomeText, tabDiscoverText, tabChatiText, tabMyText;
    /**
     * Used by sendMsg. It is set at the end of onCreate, which has finished before onNewIntent can
     * reach this instance.
     */
    private LocalBroadcastManager lbm;

    // Fragment
    private HomeFragment homeFragment;
    private DiscoveryFragment discoveryFragment;
    private MyFragment myFragment;
    private ChaTiFragment chaTiFragment;

    private UserModel userModel;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(context);
        setContentView(R.layout.activity_main);

        userModel = new UserModel();
        fm = getSupportFragmentManager();
        // 重建时取回系统恢复的页面
        homeFragment = (HomeFragment) fm.findFragmentByTag("0");
        chaTiFragment = (ChaTiFragment) fm.findFragmentByTag("1");
        discoveryFragment = (DiscoveryFragment) fm.findFragmentByTag("2");
        myFragment = (MyFragment) fm.findFragmentByTag("3");

        // 加载视图
        init();

        // 初始化底部选择菜单
        setTabSelection(0);

        // 初始化高德定位
        //初始化定位
        locationClient = new AMapLocationClient(context);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位一次
        locationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(this);
        //启动定位
        locationClient.startLocation();

        // Obtained here so sendMsg can post in-app broadcasts later.
        lbm = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab view to the index setTabSelection expects: home 0, examination 1,
        // discovery 2, me 3.
        switch (v.getId()) {
            case R.id.tab_home: // 首页
                setTabSelection(0);
                break;
            case R.id.tab_chati: // 查体
                setTabSelection(1);
                break;
            case R.id.tab_discover: // 发现
                setTabSelection(2);
                break;
            case R.id.tab_my: // 我
                setTabSelection(3);
                break;
        }
    }

    private void init() {
        tabHomeIcon = (ImageView) findViewById(R.id.icon_home);
        tabChatiIcon = (ImageView) findViewById(R.id.icon_chati);
        tabDiscoverIcon = (ImageView) findViewById(R.id.icon_discover);
        tabMyIcon = (ImageView) findViewById(R.id.icon_my);
        tabHomeText = (TextView) findViewById(R.id.text_home);
        tabChatiText = (TextView) findViewById(R.id.text_chati);
        tabDiscoverText = (TextView) findViewById(R.id.text_discover);
        tabMyText = (TextView) findViewById(R.id.text_my);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_chati).setOnClickListener(this);
        findViewById(R.id.tab_discover).setOnClickListener(this);
        findViewById(R.id.tab_my).setOnClickListener(this);
    }

    /**
     * Resets every tab's icon and text, hides every fragment that exists, then highlights the
     * chosen tab and adds or shows its fragment, all in one transaction. For example, the first
     * tap on index 2 adds a DiscoveryFragment tagged "2", and later taps only show it again.
     */
    private void setTabSelection(int index) {
        clearSelection();
        // Hiding and adding or showing happen in the same transaction, so only the chosen fragment
        // is visible once it is applied.
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                tabHomeIcon.setImageResource(R.drawable.icon_home_pre);
                tabHomeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_tab_pre));
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // Uses the tag string "0", the same value onCreate looks up after recreation.
                    transaction.add(R.id.fragment, homeFragment, "0");
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                tabChatiIcon.setImageResource(R.drawable.icon_physical_examination_pre);
                tabChatiText.setTextColor(ContextCompat.getColor(context, R.color.text_color_tab_pre));
                if (chaTiFragment == null) {
                    chaTiFragment = new ChaTiFragment();
                    transaction.add(R.id.fragment, chaTiFragment, "1");
                } else {
                    transaction.show(chaTiFragment);
                }
                break;
            case 2:
                tabDiscoverIcon.setImageResource(R.drawable.icon_discover_pre);
                tabDiscoverText.setTextColor(ContextCompat.getColor(context, R.color.text_color_tab_pre));
                if (discoveryFragment == null) {
                    discoveryFragment = new DiscoveryFragment();
                    transaction.add(R.id.fragment, discoveryFragment, "2");
                } else {
                    transaction.show(discoveryFragment);
                }
                break;
            case 3:
                tabMyIcon.setImageResource(R.drawable.icon_my_pre);
                tabMyText.setTextColor(ContextCompat.getColor(context, R.color.text_color_tab_pre));
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.fragment, myFragment, "3");
                } else {
                    transaction.show(myFragment);
                }
                break;
        }
        // commit schedules the transaction on the main thread rather than running it at once.
        transaction.commit();
    }

    /**
     * Sets all four tabs to the normal look so that only the tab chosen afterwards appears
     * highlighted.
     */
    private void clearSelection() {
        tabHomeIcon.setImageResource(R.drawable.icon_home_nor);
        tabChatiIcon.setImageResource(R.drawable.icon_physical_examination_nor);
        tabDiscoverIcon.setImageResource(R.drawable.icon_discover_nor);
        tabMyIcon.setImageResource(R.drawable.icon_my_nor);
        tabHomeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_tab_nor));
        tabChatiText.setTextColor(ContextCompat.getColor(context, R.color.text_color_tab_nor));
        tabDiscoverText.setTextColor(ContextCompat.getColor(context, R.color.text_color_tab_nor));
        tabMyText.setTextColor(ContextCompat.getColor(context, R.color.text_color_tab_nor));
    }

    /**
     * Fragments still null have never been created, so they are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (chaTiFragment != null) {
            transaction.hide(chaTiFragment);
        }
        if (discoveryFragment != null) {
            transaction.hide(discoveryFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Each flag is checked independently, so an intent carrying several flags runs every
        // matching branch, in the order below.
        boolean orderDoctor = intent.getBooleanExtra("orderDoctor", false);
        if (orderDoctor) {
            // Switches to the "me" tab first, so that is the tab showing when the order screen is
            // closed.
            setTabSelection(3); // 我的
            // 我的单-指定医生
            Intent intentTo = new Intent(this, MyOrderActivity.class);
            intentTo.putExtra("orderType", "doctors");
            startActivity(intentTo);
        }

        boolean orderProject = intent.getBooleanExtra("orderProject", false);
        if (orderProject) {
            setTabSelection(3); // 我的
            // 我的单-指定项目
            Intent intentTo = new Intent(this, MyOrderActivity.class);
            intentTo.putExtra("orderType", "projects");
            startActivity(intentTo);
        }

        boolean tongueContrast = intent.getBooleanExtra("tongueContrast", false);
        if (tongueContrast) {
            Intent intentTo = new Intent(this, TongueContrastActivity.class);
            // The "img" extra is passed through to the tongue contrast screen without change.
            intentTo.putExtra("img", intent.getStringExtra("img"));
            startActivity(intentTo);
        }

        boolean tongueDiagnosis = intent.getBooleanExtra("tongueDiagnosis", false);
        if (tongueDiagnosis) {
            setTabSelection(0); // 首页
            // The tab switch comes first, then a local broadcast with the action "refresh_tongue"
            // goes out within this app.
            sendMsg("refresh_tongue");
        }

        boolean eyeDiagnose = intent.getBooleanExtra("eyeDiagnose", false);
        if (eyeDiagnose) {
            setTabSelection(0); // 首页
            sendMsg("refresh_eye");
        }

        boolean login = intent.getBooleanExtra("login", false);
        if (login) {
            String msg = intent.getStringExtra("msg");
            Intent intentLogin = new Intent(this, LoginActivity.class);
            // Reuses any LoginActivity already in the task. Action 0 makes a successful login
            // return to MainActivity through its doAction, and this instance then finishes.
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentLogin.putExtra("action", 0);
            intentLogin.putExtra("msg", msg);
            startActivity(intentLogin);
            finish();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 is treated as a fix. Latitude and longitude are stored as strings
            // through concatenation, so 39.9 becomes "39.9".
            if (amapLocation.getErrorCode() == 0) {
                userModel.savePoi(new Poi(amapLocation.getLatitude() + "", amapLocation.getLongitude() + "", amapLocation.getCity()));
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, \nErrCode:"
                        + amapLocation.getErrorCode() + ", \nerrInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Sends an intent carrying only the action, through the local manager, so only receivers
     * inside this app registered for that action get it.
     */
    private void sendMsg(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is destroyed and then set to null, so a second call skips this block.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

}
