package xtrace.trace;

/**
 * Accessors for the lower and upper ends of an int range.
 */
public interface PositionRange {
	public void setMin(int i);
	public int getMin();
	public void setMax(int i);
	public int getMax();
}
