package okio;

/**
 * Stand-in for Okio's Buffer under its generated name; it hands on to okio.Buffer.
 */
public final class c_2 implements e {

    private final Buffer buffer = new Buffer();

    /** Writes the bytes to the buffer. */
    public c_2 k0(byte[] source) {
        buffer.write(source);
        return this;
    }

    @Override
    public BufferedSource source() {
        return buffer;
    }
}
