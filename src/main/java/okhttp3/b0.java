/*
 * Exposes a body of bytes as an okio BufferedSource and as a decoded character stream. Subclasses,
 * or the anonymous ones built by the create factories, supply the length, media type and source.
 * charStream wraps that source in a BomAwareReader once and caches it, so all callers share one
 * reader and its position. That reader defers its charset choice until the first read.
 */
package okhttp3;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

public abstract class b0 implements Closeable
{
    /**
     * Set by the first charStream call and never reset, so later calls return the same reader,
     * already partly read if it has been used.
     */
    private Reader reader;
    
    /**
     * Starts from UTF-8 and lets a non-null content type replace it through charset().
     */
    private Charset charset() {
        final MediaType contentType = this.contentType();
        Charset charset = StandardCharsets.UTF_8;
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        return charset;
    }
    
    /**
     * Returns the given values unchecked: n is reported as-is even if the source holds a different
     * number of bytes, and a null contentType makes charset() use UTF-8. Only a null source is
     * rejected, here rather than on first read.
     */
    public static b0 create(@Nullable final MediaType contentType, final long n, final BufferedSource source) {
        if (source == null) {
            throw new NullPointerException("source == null");
        }
        return new b0() {
            @Override
            public long contentLength() {
                return n;
            }
            
            @Override
            @Nullable
            public MediaType contentType() {
                return contentType;
            }
            
            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }
    
    /**
     * Copies the array into a new Buffer and reports its length, e.g. a 5-byte array gives
     * contentLength 5.
     */
    public static b0 create(@Nullable final MediaType contentType, final byte[] array) {
        final Buffer buffer = new Buffer();
        buffer.write(array);
        return create(contentType, array.length, buffer);
    }
    
    public final Reader charStream() {
        Reader reader;
        if ((reader = this.reader) == null) {
            reader = new BomAwareReader(this.source(), this.charset());
            this.reader = reader;
        }
        return reader;
    }
    
    @Override
    public void close() {
        // Closes the source quietly, so a failure while closing is not thrown to the caller. The
        // cached reader's closed flag is not set here.
        Util.closeQuietly(this.source());
    }
    
    public abstract long contentLength();
    
    @Nullable
    public abstract MediaType contentType();
    
    public abstract BufferedSource source();
    
    /**
     * A Reader that waits for the first read to build its InputStreamReader, so the charset can be
     * chosen from the source's opening bytes.
     */
    static final class BomAwareReader extends Reader
    {
        private final Charset charset;
        private boolean closed;
        /**
         * Null until the first read creates it; close() uses this to decide whether to close the
         * decoder or the bare source.
         */
        private Reader delegate;
        private final BufferedSource source;
        
        BomAwareReader(final BufferedSource source, final Charset charset) {
            this.source = source;
            this.charset = charset;
        }
        
        /**
         * Sets closed first so later reads throw "Stream closed". It closes the decoder if one exists,
         * otherwise the source itself.
         */
        @Override
        public void close() throws IOException {
            this.closed = true;
            final Reader delegate = this.delegate;
            if (delegate != null) {
                delegate.close();
            }
            else {
                this.source.close();
            }
        }
        
        @Override
        public int read(final char[] array, int read, final int n) throws IOException {
            if (this.closed) {
                throw new IOException("Stream closed");
            }
            Reader reader;
            if ((reader = this.delegate) == null) {
                // Runs only once per reader, passing the header-derived charset to
                // Util.bomAwareCharset as the fallback.
                final Charset charset = Util.bomAwareCharset(this.source, this.charset);
                reader = new InputStreamReader(this.source.inputStream(), charset);
                this.delegate = reader;
            }
            read = reader.read(array, read, n);
            return read;
        }
    }
}
