package xtrace.trace;

/**
 * Accessors for the first and last error lines, xef and xel.
 */
public interface PositionRange {
	public void setXef(int i);
	public int getXef();
	public void setXel(int i);
	public int getXel();
}
