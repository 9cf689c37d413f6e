package okhttp3;

public interface e extends Cloneable
{
    void cancel();
    
    void o(final f p0);
    
    boolean c();
    
    /**
     * Factory: a() returns an e for a given y.
     */
    public interface a_2
    {
        e a(final y p0);
    }
}
