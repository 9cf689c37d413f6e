package okhttp3;

import java.nio.charset.Charset;

/**
 * Stand-in for OkHttp's media type under its generated name; it hands on to okhttp3.MediaType.
 */
public final class u {

    private final MediaType mediaType;

    public u(String mediaType) {
        this.mediaType = MediaType.get(mediaType);
    }

    /** The charset that the type names, or the given default. */
    public Charset a(Charset defaultValue) {
        return mediaType.charset(defaultValue);
    }
}
