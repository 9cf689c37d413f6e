package okhttp3;

public interface e extends Cloneable
{
    void cancel();
    
    void enqueue(final Callback callback);
    
    boolean isCanceled();
    
    /**
     * Factory: newCall() returns an e for a given Request.
     */
    public interface Factory
    {
        e newCall(final Request request);
    }
}
