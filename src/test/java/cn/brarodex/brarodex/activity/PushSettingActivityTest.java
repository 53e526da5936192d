/*
 * A Robolectric test that opens push settings from the main screen's message button and checks the
 * defaults. It ticks two times and saves, then asserts the locally stored user. It then reopens
 * the page to check the restored state, turns push off, saves again, and confirms both the local
 * and the server copy.
 */
package cn.brarodex.brarodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import cn.brarodex.brarodex.AppHelper;
import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    @Test
    public void storesPushSwitchAndTimes() {
        AppHelper.signIn("13710000009");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_message).performClick();
        PushSettingActivity push = AppHelper.next(main, PushSettingActivity.class);
        // Defaults for this new user: push is on and noon is unticked.
        assertTrue(((Switch) push.findViewById(R.id.receive_push)).isChecked());
        assertFalse(((CheckBox) push.findViewById(R.id.time_noon)).isChecked());
        push.findViewById(R.id.time_noon).performClick();
        push.findViewById(R.id.time_evening).performClick();
        save(push);
        // Ticked times are stored as one comma-joined string of HH:mm values.
        assertEquals("12:00,20:00", new UserModel().getUserFromLocal().getPushTimes());

        push = AppHelper.start(PushSettingActivity.class, new Intent());
        CheckBox morning = (CheckBox) push.findViewById(R.id.time_morning);
        CheckBox evening = (CheckBox) push.findViewById(R.id.time_evening);
        // Only the saved times come back ticked, and the boxes stay enabled while push is on.
        assertTrue(!morning.isChecked() && evening.isChecked() && evening.isEnabled());
        push.findViewById(R.id.receive_push).performClick();
        // Turning push off disables the time boxes but leaves their ticks.
        assertFalse(evening.isEnabled());
        save(push);
        assertFalse(new UserModel().getUserFromLocal().isReceivePush());
        // Signing in again returns the server's user, so these checks prove the save reached the
        // server. The times survive even with push off.
        User onServer = AppHelper.signIn("13710000009");
        assertFalse(onServer.isReceivePush());
        assertEquals("12:00,20:00", onServer.getPushTimes());
    }

    /**
     * Save is the container around the title bar's right_text. The page finishing is the signal
     * that saving completed.
     */
    private static void save(Activity push) {
        ((View) push.findViewById(R.id.right_text).getParent()).performClick();
        AppHelper.waitFor(push::isFinishing);
    }
}
