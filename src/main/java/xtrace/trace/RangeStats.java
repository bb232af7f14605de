/*
 * Read access to a lower and an upper bound.
 */
package xtrace.trace;

public interface RangeStats {
	long getLowerBound();
	
	long getUpperBound();
}
