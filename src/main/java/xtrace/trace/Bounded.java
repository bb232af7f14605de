package xtrace.trace;

// first and last boundary of a block.
public interface Bounded {
    
    /**
     * First and last are set separately; nothing here requires first <= last.
     */
    public void setFirst(int value);
    public int getFirst();
    
    public void setLast(int value);
    public int getLast();

}
