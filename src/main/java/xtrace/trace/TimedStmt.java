/*
 * Extends NumberedStmt with a dependency byte and a time. Each is written only when its fieldMaskA
 * bit, 0x100 or 0x400, is set, and both are placed after the superclass fields.
 */
package xtrace.trace;

/**
 * base statements with a dependency and a time
 */
public abstract class TimedStmt extends NumberedStmt {

    /**
     * (byte)0xff is -1, which holds until setDependency is called.
     */
    public byte dependency = (byte)0xff;
    public long time = -1;

    public final void setDependency(byte value) {
        dependency = value;
        this.fieldMaskA |= 0x100L;
    }
    
    public final void setTime(long value) {
        time = value;
        this.fieldMaskA |= 0x400L;
    }
    
    @Override
    public String toString() { return super.toString() + " dep=" + this.dependency + " tim=" + this.time; }
    
    /**
     * Returns the text from NumberedStmt without dep and tim, even where a subclass overrides
     * toString.
     */
    public final String baseToString() {
        return super.toString();
    }
    
    @Override
    public void writeTo(RowTable t) {
        super.writeTo(t);
        t.writeByte(this.dependency, fieldMaskA & 0x100L);
        t.writeLong(this.time, fieldMaskA & 0x400L);
    }
    
    @Override
    public void readFrom(RowTable t) {
        super.readFrom(t);
        this.dependency = t.readByte();
        this.time = t.readLong();
    }
        
}
