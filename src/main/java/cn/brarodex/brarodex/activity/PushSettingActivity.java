/*
 * Edits the local user's push preferences: an on/off switch and three time check boxes matched to
 * TIMES by index. It loads the user from UserModel's local store, ticks each box whose time
 * appears in the stored pushTimes string, and enables the boxes only while the switch is on.
 * Saving, from the right toolbar action, writes the switch state and the comma-joined ticked times
 * into the user and sends it with updateUserinfo. On success the returned user is stored locally
 * with the old access token and the screen closes.
 */
package cn.brarodex.brarodex.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnUpdateUserinfoListener;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;
import cn.brarodex.brarodex.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class PushSettingActivity extends BaseActivity implements OnUpdateUserinfoListener {

    private String tag = getClass().getSimpleName();

    //可选的推送时间
    private final String[] TIMES = {"08:00", "12:00", "20:00"};

    private Switch receivePush;
    /**
     * Entries line up with TIMES by index (morning 08:00, noon 12:00, evening 20:00), so reorder
     * both together.
     */
    private CheckBox[] times;

    private UserModel userModel;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initToolbar();
        setTitle("推送设置");
        setRightNavigationText("保存");

        userModel = new UserModel();
        user = userModel.getUserFromLocal();

        receivePush = (Switch) findViewById(R.id.receive_push);
        times = new CheckBox[]{(CheckBox) findViewById(R.id.time_morning),
                (CheckBox) findViewById(R.id.time_noon),
                (CheckBox) findViewById(R.id.time_evening)};

        // Substring test: a stored "08:00,20:00" ticks the first and third boxes; a null value is
        // treated as empty, so no box is ticked.
        String pushTimes = user.getPushTimes() != null ? user.getPushTimes() : "";
        for (int i = 0; i < times.length; i++) {
            times[i].setChecked(pushTimes.contains(TIMES[i]));
        }
        receivePush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTimesEnabled(isChecked);
            }
        });
        receivePush.setChecked(user.isReceivePush());
        // Needed because setChecked fires the listener only when the state changes; if push is off
        // the switch stays unchecked and no callback runs.
        setTimesEnabled(user.isReceivePush());
    }

    //关闭推送时不能选择时间
    private void setTimesEnabled(boolean enabled) {
        for (CheckBox time : times) {
            time.setEnabled(enabled);
        }
    }

    //选中的时间，逗号分隔
    private String joint() {
        // Reads only isChecked, not enabled, so times ticked while push is off are still saved;
        // morning and evening ticked give "08:00,20:00", none gives "".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < times.length; i++) {
            if (times[i].isChecked()) {
                if (buffer.length() == 0) {
                    buffer.append(TIMES[i]);
                } else {
                    buffer.append(",").append(TIMES[i]);
                }
            }
        }
        return buffer.toString();
    }

    @Override
    public void rightNavigation() {
        // The dialog shown here is cancelled in both the success and failure callbacks.
        displayProgressDialog(null);
        // The in-memory user is changed before the request; local storage is updated only in the
        // success callback.
        user.setReceivePush(receivePush.isChecked());
        user.setPushTimes(joint());
        userModel.updateUserinfo(user, this);
    }

    @Override
    public void onUpdateUserinfoSuccess(User userNew) {
        // The old access token is copied onto the returned user before it is saved, so the stored
        // copy keeps the token the app already had.
        userNew.setAccessToken(user.getAccessToken());
        userModel.saveUser2Local(userNew);
        cancelProgressDialog();
        Toast.show("保存成功", Toast.DURATION_SHORT);
        finish();
    }

    @Override
    public void onUpdateUserinfoFailure(HttpExceptionMsg httpExceptionMsg) {
        HttpExceptionHandler.handle(httpExceptionMsg);
        cancelProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }
}
