// Stand-in for the support library's FragmentManager: hands on to the platform's.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        // Platform fragments that are not this stub's Fragment cause a ClassCastException here.
        return (Fragment) manager.findFragmentByTag(tag);
    }
}
