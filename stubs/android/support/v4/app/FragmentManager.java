package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentManager; it hands on to the framework's
 * FragmentManager.
 */
public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    public void addOnBackStackChangedListener(final OnBackStackChangedListener listener) {
        manager.addOnBackStackChangedListener(listener::onBackStackChanged);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentById(int containerId) {
        // A framework fragment that is not this stub's Fragment throws ClassCastException here,
        // unlike the support library, whose manager only holds its own fragments.
        return (Fragment) manager.findFragmentById(containerId);
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public void popBackStack() {
        manager.popBackStack();
    }

    public void popBackStack(String name, int flags) {
        manager.popBackStack(name, flags);
    }
}
