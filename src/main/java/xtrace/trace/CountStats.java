/*
 * Read access to the plan count and the cr and cu values.
 */
package xtrace.trace;

public interface CountStats {
	int getPlanCount();
	
	int getCr();
	
	int getCu();
}
