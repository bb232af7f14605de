package xtrace.trace;

// information related to waiting
public interface Waitable {
    
    /**
     * Both bounds are set separately; nothing here orders them.
     */
    public void setXwf(int value);
    public int getXwf();
    
    public void setXwl(int value);
    public int getXwl();

}
