package xtrace.trace;

// first and last boundary of a block.
public interface Bounded {
    
    /**
     * First and last are set separately; nothing here requires first <= last.
     */
    public void setXsp(int value);
    public int getXsp();
    
    public void setXsn(int value);
    public int getXsn();

}
