/*
 * IntHashMap node: next chains a bucket, before and after order entries.
 */
package xtrace.keywords;

public final class IntHashEntry {
	public int key;
	public Object value;
	public IntHashEntry next;
	public IntHashEntry before;
	public IntHashEntry after;

	IntHashEntry() {
	}
}
