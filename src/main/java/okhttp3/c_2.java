package okhttp3;

import java.io.Closeable;
import java.io.Flushable;

public final class c_2 implements Closeable, Flushable
{
    /**
     * Package-private, so other okhttp3 classes can read b directly.
     */
    okhttp3.d0.e.d b;

    @Override
    public void close() throws java.io.IOException {
        b.close();
    }

    @Override
    public void flush() throws java.io.IOException {
        b.flush();
    }
}
