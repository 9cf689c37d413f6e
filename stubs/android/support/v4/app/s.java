package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's fragment transaction under its generated names; it hands on
 * to the framework's FragmentTransaction.
 */
public class s {

    private final FragmentTransaction transaction;

    s(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the transaction to the back stack. */
    public s c(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** Commits the transaction. */
    public int d() {
        return transaction.commit();
    }

    /** Replaces the fragment in the container. */
    public s g(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }
}
