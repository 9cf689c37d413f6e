/*
 * Single hook that tells the listener to hide its progress indicator.
 */
package com.q3.mygalaxyupgrade.network.callback;

public interface ProgressCallback {

    void onHideProgress();

}
