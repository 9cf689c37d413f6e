/*
 * Contract for a host that shows fragments with a tag and back-stack choice, manages the back
 * stack, and receives cancel or complete signals.
 */
package com.q3.mygalaxyupgrade.fragment.callback;

import android.support.v4.app.Fragment;

public interface FragmentNavigator {

    void showFragment(Fragment fragment, String TAG, boolean addToBackStack);
    void popBackStack();
    void clearBackStack();
    void onCancel();
    void onComplete();
}
