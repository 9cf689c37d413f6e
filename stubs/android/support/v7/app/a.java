package android.support.v7.app;

import android.app.ActionBar;

/**
 * Stand-in for the support library's action bar under its generated name; it hands on to the
 * framework's ActionBar.
 */
public class a {

    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows or hides the up arrow. */
    public void s(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** Shows or hides the title. */
    public void t(boolean enabled) {
        actionBar.setDisplayShowTitleEnabled(enabled);
    }
}
