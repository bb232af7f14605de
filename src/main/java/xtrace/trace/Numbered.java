package xtrace.trace;

// statement numbers referenced by an item
public interface Numbered {
    
    /**
     * An implementation may keep the call statement fixed and throw in setCallStmt.
     */
    public void setCallStmt(int value);
    public int getCallStmt();
    
    public void setXBStmt(int value);
    public int getXBStmt();
    
}
