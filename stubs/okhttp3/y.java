package okhttp3;

/**
 * Stand-in for OkHttp's request under its generated name; nothing reads its members.
 */
public final class y {
}
