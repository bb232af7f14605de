package xtrace.trace;

/**
 * A line that the populator hands back to itself instead of linking it into a call chain.
 */
public interface SelfHandledLine {
	void handle();
}
