// Stand-in for the support library's AppCompatActivity (not served by any registry): the platform Activity
// with its fragments reached through getSupportFragmentManager().
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on every call, while the support library returns the same manager each
        // time.
        return new FragmentManager(getFragmentManager());
    }
}
