package okhttp3;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public abstract class b0 implements Closeable
{
    private Reader b;
    
    /**
     * Starts from the d0.c_2.i default and lets a non-null content type replace it through a().
     */
    private Charset f() {
        final u contentType = this.t();
        Charset charset = okhttp3.d0.c_2.i;
        if (contentType != null) {
            charset = contentType.a(charset);
        }
        return charset;
    }
    
    /**
     * A null source fails immediately. The returned body only reports the given length and type.
     */
    public static b0 C(@Nullable final u contentType, final long n, final okio.e source) {
        if (source == null) {
            throw new NullPointerException("source == null");
        }
        return new b0() {
            @Override
            public long o() {
                return n;
            }
            
            @Override
            @Nullable
            public u t() {
                return contentType;
            }
            
            @Override
            public okio.e M() {
                return source;
            }
        };
    }
    
    /**
     * The reported length is always array.length.
     */
    public static b0 E(@Nullable final u contentType, final byte[] array) {
        final okio.c_2 buffer = new okio.c_2();
        buffer.k0(array);
        return C(contentType, array.length, buffer);
    }
    
    /**
     * Built once and cached, so repeated calls share one reader and one read position.
     */
    public final Reader c() {
        Reader reader;
        if ((reader = this.b) == null) {
            reader = new b_2(this.M(), this.f());
            this.b = reader;
        }
        return reader;
    }
    
    @Override
    public void close() {
        okhttp3.d0.c_2.c(this.M());
    }
    
    public abstract long o();
    
    @Nullable
    public abstract u t();
    
    public abstract okio.e M();
    
    static final class b_2 extends Reader
    {
        private final Charset c;
        private boolean d;
        private Reader e;
        private final okio.e b;
        
        b_2(final okio.e source, final Charset charset) {
            this.b = source;
            this.c = charset;
        }
        
        /**
         * Sets d first so later reads throw "Stream closed". It closes the decoder if one exists,
         * otherwise the source itself.
         */
        @Override
        public void close() throws IOException {
            this.d = true;
            final Reader delegate = this.e;
            if (delegate != null) {
                delegate.close();
            }
            else {
                this.b.close();
            }
        }
        
        @Override
        public int read(final char[] array, int read, final int n) throws IOException {
            if (this.d) {
                throw new IOException("Stream closed");
            }
            Reader reader;
            // The charset is resolved against the source on the first read, not at construction.
            if ((reader = this.e) == null) {
                final Charset charset = okhttp3.d0.c_2.a(this.b, this.c);
                reader = new InputStreamReader(this.b.K(), charset);
                this.e = reader;
            }
            read = reader.read(array, read, n);
            return read;
        }
    }
}
