package xtrace.trace;

/**
 * Accessors for the lower and upper ends of an int range.
 */
public interface PositionRange {
	public void setXef(int i);
	public int getXef();
	public void setXel(int i);
	public int getXel();
}
