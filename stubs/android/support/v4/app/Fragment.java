package android.support.v4.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.c_2;

/**
 * Stand-in for the support library's Fragment under its generated member names; it is the
 * framework's Fragment, whose lifecycle calls the generated hooks.
 */
public class Fragment extends android.app.Fragment {

    /** The host activity. */
    public c_2 q() {
        return (c_2) getActivity();
    }

    public Resources I() {
        return getResources();
    }

    public String N(int resId) {
        return getString(resId);
    }

    /** The arguments. */
    public Bundle v() {
        return getArguments();
    }

    public void i1(Bundle args) {
        setArguments(args);
    }

    /** Called when the fragment resumes. */
    public void B0() {
    }

    /** Called when the fragment starts. */
    public void C0() {
    }

    /** Called after the fragment is detached. */
    public void n0() {
    }

    @Override
    public void onResume() {
        super.onResume();
        B0();
    }

    @Override
    public void onStart() {
        super.onStart();
        C0();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        n0();
    }
}
