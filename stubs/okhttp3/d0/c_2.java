package okhttp3.d0;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.internal.Util;

/**
 * Stand-in for OkHttp's internal utilities under their generated names; it hands on to
 * okhttp3.internal.Util.
 */
public final class c_2 {

    public static final Charset i = StandardCharsets.UTF_8;

    /** The charset that a byte order mark at the start of the source names, or the given one. */
    public static Charset a(okio.e source, Charset charset) throws IOException {
        return Util.bomAwareCharset(source.source(), charset);
    }

    /** Closes, ignoring any failure. */
    public static void c(Closeable closeable) {
        Util.closeQuietly(closeable);
    }
}
