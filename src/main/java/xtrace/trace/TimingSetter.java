/*
 * Setters for two long counters and three int values.
 */
package xtrace.trace;

public interface TimingSetter {
	void setCounterC(long x);
	
	void setCounterD(long x);

    void setIntD(int x);

    void setIntE(int x);

    void setIntF(int x);
}
