package okhttp3;

/**
 * Stand-in for OkHttp's call callback under its generated name.
 */
public interface f extends Callback {
}
