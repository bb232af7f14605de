package xtrace.trace;

// previous and next use of the same statement.
public interface Bounded {
    
    /**
     * xsp and xsn are set separately; nothing here requires xsp <= xsn.
     */
    public void setXsp(int value);
    public int getXsp();
    
    public void setXsn(int value);
    public int getXsn();

}
