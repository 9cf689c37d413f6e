package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: the framework's Fragment under the support name.
 */
public class Fragment extends android.app.Fragment {
}
