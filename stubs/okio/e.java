package okio;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Okio's buffered source under its generated name; it hands on to a real
 * BufferedSource.
 */
public interface e extends Closeable {

    BufferedSource source();

    /** The source as an input stream. */
    default InputStream K() {
        return source().inputStream();
    }

    @Override
    default void close() throws IOException {
        source().close();
    }
}
