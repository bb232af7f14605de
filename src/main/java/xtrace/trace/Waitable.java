package xtrace.trace;

// information related to waiting
public interface Waitable {
    
    /**
     * Both bounds are set separately; nothing here orders them.
     */
    public void setWaitFirst(int value);
    public int getWaitFirst();
    
    public void setWaitLast(int value);
    public int getWaitLast();

}
