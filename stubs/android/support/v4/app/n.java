package android.support.v4.app;

import android.app.FragmentManager;

/**
 * Stand-in for the support library's fragment manager under its generated names; it hands on to
 * the framework's FragmentManager.
 */
public class n {

    private final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    /** Back stack listener. */
    public interface b_2 {
        void a();
    }

    public void a(final b_2 listener) {
        manager.addOnBackStackChangedListener(listener::a);
    }

    /** Starts a transaction. */
    public s b() {
        return new s(manager.beginTransaction());
    }

    /** The fragment shown in the container with this id. */
    public Fragment d(int containerId) {
        return (Fragment) manager.findFragmentById(containerId);
    }

    /** How many entries the back stack holds. */
    public int f() {
        return manager.getBackStackEntryCount();
    }

    /** Pops the top back stack entry. */
    public void i() {
        manager.popBackStack();
    }

    /** Pops back to the named entry. */
    public void k(String name, int flags) {
        manager.popBackStack(name, flags);
    }
}
