package okhttp3;

import java.io.Closeable;
import java.io.Flushable;

import okhttp3.internal.cache.DiskLruCache;

public final class c_2 implements Closeable, Flushable
{
    /**
     * Package-private, so other okhttp3 classes can read cache directly.
     */
    DiskLruCache cache;

    @Override
    public void close() throws java.io.IOException {
        cache.close();
    }

    @Override
    public void flush() throws java.io.IOException {
        cache.flush();
    }
}
