package okhttp3.d0.e;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okhttp3.internal.cache.DiskLruCache;

/**
 * Stand-in for OkHttp's disk cache under its generated name; it hands on to DiskLruCache.
 */
public final class d implements Closeable, Flushable {

    private final DiskLruCache cache;

    public d(DiskLruCache cache) {
        this.cache = cache;
    }

    @Override
    public void close() throws IOException {
        cache.close();
    }

    @Override
    public void flush() throws IOException {
        cache.flush();
    }
}
