/*
 * Get/set contract for one int, execAt, which StatContRecord and WaitRecord implement.
 */
package xtrace.trace;

public interface AttributeHolder {
	void setExecAt(int v);
	int getExecAt();
}
