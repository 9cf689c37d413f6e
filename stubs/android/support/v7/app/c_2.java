package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.n;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's activity base under its generated name; it hands on to the
 * framework's Activity, fragment manager and action bar.
 */
public class c_2 extends Activity {

    /** The fragment manager. */
    public n n() {
        return new n(getFragmentManager());
    }

    /** Makes the toolbar the action bar. */
    public void H(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar. */
    public a B() {
        return new a(getActionBar());
    }
}
